package com.galmeto.meshow.room.videoplayer;

/** Stand-in for the display rectangle of the native video engine (not available). */
public class MRECT {
	public int left, top, right, bottom;

	public void setRect(int l, int t, int r, int b) {
		left = l;
		top = t;
		right = r;
		bottom = b;
	}
}
