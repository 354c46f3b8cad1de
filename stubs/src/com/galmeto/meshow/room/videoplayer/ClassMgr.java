package com.galmeto.meshow.room.videoplayer;

/**
 * Stand-in for the object factory of the native video chat engine (not available). It loads the
 * small stand-in library (stubs/jni) that PlayerEngine's native methods link against, and hands
 * out engine handles.
 */
public class ClassMgr {
	public static final int VIDEOCHATENGINE = 1;

	static {
		System.loadLibrary("vcestub");
	}

	private static int lastHandle;

	/** Puts a new handle into handle[0]; 0 means success. */
	public int ObjectCreate(int kind, int[] handle) {
		if (kind != VIDEOCHATENGINE)
			return -1;
		handle[0] = ++lastHandle;
		return 0;
	}

	public int Objectdestroy(int kind, int handle) {
		return kind == VIDEOCHATENGINE ? 0 : -1;
	}
}
