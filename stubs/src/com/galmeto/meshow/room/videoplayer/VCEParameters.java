package com.galmeto.meshow.room.videoplayer;

/**
 * Stand-in for the start parameters of the native video engine (not available): where to draw,
 * which stream, and the display device (a Surface).
 */
public class VCEParameters {
	public MRECT ClientRect;
	public String Url;
	public Object hDevice;
}
