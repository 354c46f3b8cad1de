/*
 * Declares the native methods of a video engine; each one takes an int handle first and returns an
 * int status. VideoPlayer treats a Create result of 0 as success and calls Start only after that.
 */
package com.galmeto.meshow.room.videoplayer;

public class PlayerEngine {
	// VCE options
	static final int				OPTIONS_ROTATE_90							= 3;
	/**
	 * Rotation option values; 3, 5 and 6 are distinct codes, not angles.
	 */
	static final int				OPTIONS_ROTATE_270							= 5;
	static final int				OPTIONS_ROTATE_180							= 6;

	public native int Create( int nhandle, VCEParameters cmsParam);
	
	public native int SetViewPort( int nhandle,ViewPort port);
	
	public native int Start( int nhandle);
	
	public native int Stop( int nhandle);
	
	public native int Close( int nhandle);
	
	public native int AudioDisable( int nhandle,boolean bDisable);
	
	public native int VideoDisable( int nhandle,boolean bDisable);
	
	public native int ResetDisplay( int nhandle,VCEParameters cmsParam);
}
