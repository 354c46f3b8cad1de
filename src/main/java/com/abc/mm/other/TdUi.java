/*
 * Thread that runs one listener on a worker thread and hands it the Handler given at construction,
 * so results can be posted back.
 */
package com.abc.mm.other;

import android.os.Handler;

/**
 * 在工作线程里执行监听器，结果通过Handler送回界面线程
 */
public class TdUi extends Thread {

	public interface IThreadListener {
		void OnThreadListener(Handler handler);
	}

	private Handler mHandler;
	private IThreadListener mListener;

	public TdUi(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Must be called before start(), because run() calls the listener without a null check.
	 */
	public void setThreadListener(IThreadListener listener) {
		mListener = listener;
	}

	@Override
	public void run() {
		mListener.OnThreadListener(mHandler);
	}
}
