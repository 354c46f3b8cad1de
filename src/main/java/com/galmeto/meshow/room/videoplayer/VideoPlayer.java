/*
 * Plays a video URL through a native engine onto a SurfaceView. Surface callbacks record the
 * holder and call setVideoSource with the last URL. setVideoSource creates the ClassMgr object and
 * the PlayerEngine on first use, and connectVideo then either runs Create and Start (READY to
 * PLAY) or runs ResetDisplay (VIDEO_DISABLE to PLAY). stop tears the engine down into STOP, and
 * startPlayIfStoped or a later surface change reconnects. mLock guards the engine, manager and
 * state, and binit passes the result of Create to wait_init.
 */
package com.galmeto.meshow.room.videoplayer;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VideoPlayer {
	
	private PlayerEngine playerEngine;
	private ClassMgr classMgr;
	private int engineHandle = 0;
	private final String TAG = "VideoPlayer";
	
	/**
	 * Set to INIT_FAILED when Create fails and to INITED once the engine has started. wait_init
	 * returns false or true once either is set.
	 */
	private volatile int binit = UNINITED;
	private static int UNINITED = -1;
	private static int INITED = 0;
	private static int INIT_FAILED = 1;
	
	private final int STATE_READY = 1, STATE_PLAY = 3, STATE_STOP = 4
				   , STATE_VIDEO_DISABLE = 5;
	/**
	 * READY moves to PLAY in connectVideo, PLAY moves to VIDEO_DISABLE in disableVideo, and stop
	 * moves any state to STOP.
	 */
	int mState = STATE_READY;
	
	SurfaceHolder mSurfaceHolder;
	String mVideoUrl;

	private Object mLock = new Object();
	boolean surfaceReady;
	private SurfaceView mSurfaceView;

	/**
	 * The next surfaceChanged is then skipped once, without reconnecting.
	 */
	public void setWillWeiboCallback(boolean _isWeiBoWillCallback) {
		String message = "setWillWeiboCallback:"+_isWeiBoWillCallback;
		isWeiBoWillCallback = _isWeiBoWillCallback;
	}
	
	public boolean isWeiBoWillCallback() {
		return isWeiBoWillCallback;
	}

	public VideoPlayer(SurfaceView sfv) {
		mSurfaceView = sfv;
		mSurfaceView.getHolder().addCallback(callback);
		mState = STATE_READY;
	}

	private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			surfaceReady = false;
		}

		public void surfaceCreated(SurfaceHolder holder) {
			surfaceReady = true;
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			String message = "surfaceChanged->" + width + "," + height+" mState="+mState+" isWeiBoWillCallback="+isWeiBoWillCallback;
			if (isWeiBoWillCallback) {
				//微博回调引发的surfaceChanged
				isWeiBoWillCallback = false;
			} else {
				mSurfaceHolder = holder;
				mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
				// Only READY or VIDEO_DISABLE lets setVideoSource connect, so STOP is reset first;
				// in PLAY the call only stores the URL.
				if (mState == STATE_STOP)
					mState = STATE_READY;
				setVideoSource(mVideoUrl);
			}
		}
	};
	private boolean isWeiBoWillCallback = false;

	public void stop() {
		synchronized (mLock) {
			// The engine is stopped only while playing or video-disabled. Otherwise an engine whose
			// Create failed is only destroyed.
			if (playerEngine == null || (mState != STATE_PLAY && mState != STATE_VIDEO_DISABLE)) {
				if (classMgr != null)
					classMgr.Objectdestroy(ClassMgr.VIDEOCHATENGINE, engineHandle);
				playerEngine = null;
				mState = STATE_STOP;
				classMgr = null;
				return;
			}
			if (playerEngine != null) {
				// Stop is called before Close, and both happen before the manager object is
				// destroyed.
				playerEngine.Stop(engineHandle);
				playerEngine.Close(engineHandle);
			}
			if (classMgr != null) {
				classMgr.Objectdestroy(ClassMgr.VIDEOCHATENGINE, engineHandle);
			}
			playerEngine = null;
			mState = STATE_STOP;
			classMgr = null;
		}
	}
	
	public void disableVideo() {
		synchronized (mLock) {
			if (mState == STATE_PLAY && playerEngine != null) {
				playerEngine.VideoDisable(engineHandle, true);
				mState = STATE_VIDEO_DISABLE;
			}
			else {
				String stateMessage = "disableVideo but mState="+mState;
				String engineMessage = "disableVideo but vce="+playerEngine;
			}
		}
	}

	public void startPlayIfStoped() {
		String message = "startPlayIfStoped,mState = " + mState + " surfaceReady = " + surfaceReady;
		// A surface must exist because Create and ResetDisplay use its Surface; VIDEO_DISABLE
		// keeps its state so connectVideo resets the display rather than creating the engine
		// again.
		if ((mState == STATE_STOP || mState == STATE_VIDEO_DISABLE) && surfaceReady) {
			if (mState == STATE_STOP)
				mState = STATE_READY;
			if (mVideoUrl != null)
				setVideoSource(mVideoUrl);
		}
	}

	public void onDestroy() {
		stop();
		if (mSurfaceView != null)
			mSurfaceView.getHolder().removeCallback(callback);
		else if (mSurfaceHolder != null)
			mSurfaceHolder.removeCallback(callback);
		// The callback added in the constructor is dropped here.
		callback = null;
		mSurfaceView = null;
		mSurfaceHolder = null;
	}

	public void release() {
		stop();
		// The URL is forgotten, so a later surfaceChanged in READY creates the engine objects but
		// connectVideo returns at once because the URL is null.
		mVideoUrl = null;
		mState = STATE_READY;
	}

	public synchronized void setVideoSource(String Url) {
		synchronized (mLock) {
			String message = "setVideoSource->" + Url + ",vce=" + playerEngine;
			// The URL is stored even when the state check below rejects the call, so a later
			// startPlayIfStoped or surface change plays it.
			mVideoUrl = Url;
			if (mState != STATE_READY && mState != STATE_VIDEO_DISABLE) {
				String stateMessage = "setVideoSource but mState = " + mState;
				return;
			}
			if (playerEngine == null) {
				playerEngine = new PlayerEngine();
				classMgr =new ClassMgr();
				int[] hdlVCE = new int[1];
				int res = classMgr.ObjectCreate(ClassMgr.VIDEOCHATENGINE, hdlVCE);
				String createMessage = "ObjectCreate,res=" + res;
				// A result of 0 leaves the handle at 0; any other result takes the handle written
				// into hdlVCE[0].
				if (res == 0)
					engineHandle = 0;
				else
					engineHandle = hdlVCE[0];
			}
			connectVideo();
		}
	}

	private void connectVideo() {
		if (mSurfaceHolder == null)
			mSurfaceHolder = mSurfaceView.getHolder();
		if (mSurfaceHolder == null || mVideoUrl == null || playerEngine == null) {
			String holderMessage = "connectVideo but mSurfaceHolder = " + mSurfaceHolder;
			String urlMessage = "connectVideo but mVideoUrl = " + mVideoUrl;
			String engineMessage = "connectVideo but vce = " + playerEngine;
			return;
		}

		// The view's bounds in its parent become the engine's ClientRect.
		int left = mSurfaceView.getLeft();
		int top = mSurfaceView.getTop();
		int right = mSurfaceView.getRight();
		int bottom = mSurfaceView.getBottom();

		VCEParameters param = new VCEParameters();
		param.ClientRect = new MRECT();
		param.ClientRect.setRect(left, top, right, bottom);
		String rectMessage = ">>>>>>>>>>>>>>left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom;
		param.Url = mVideoUrl;
		if (mState == STATE_READY) {
			param.hDevice = mSurfaceHolder.getSurface();

			int res = playerEngine.Create(engineHandle, param);
			
			if (res != 0) {
				String createMessage = "222222222222222222222222 vce.Create(hdlVCE, param)=" + res;
				// After a failed Create the state stays READY, so the next setVideoSource calls
				// Create again with the same handle.
				binit = INIT_FAILED;
				return;
			}
			playerEngine.Start(engineHandle);
			binit = INITED;
			mState = STATE_PLAY;
		} else if (mState == STATE_VIDEO_DISABLE) {
			param.hDevice = mSurfaceHolder.getSurface();
			playerEngine.ResetDisplay(engineHandle, param);
			mState = STATE_PLAY;
		}
	}

	/**
	 * Every message falls to the default case, so nothing is done.
	 */
	void CommandNotify(int msg) {
		switch (msg) {
		default:
			break;
		}
	}

	/**
	 * Polls binit every 50 ms, blocking the caller until connectVideo sets it. It returns false on
	 * INIT_FAILED or on interrupt. binit is never set back to UNINITED, so after one success every
	 * later call returns true at once.
	 */
	boolean wait_init() {
		if (binit == INIT_FAILED) {
			return false;
		}
		while (binit == UNINITED) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

}
