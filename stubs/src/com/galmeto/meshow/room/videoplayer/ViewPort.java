package com.galmeto.meshow.room.videoplayer;

/**
 * Stand-in for the view port type of the native video engine (not available); only the signature
 * of PlayerEngine.SetViewPort names it.
 */
public class ViewPort {
}
