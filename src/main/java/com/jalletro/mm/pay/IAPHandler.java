package com.jalletro.mm.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.cydero.android.gamemarket.util.M95Log;

/**
 * Receives the MM billing results that IAPListener hands on; what 10000 carries the init result
 * text in obj.
 */
public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;

	public IAPHandler(Activity context) {
		super(context.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case INIT_FINISH:
			M95Log.v("kk", "MMPay " + msg.obj);
			break;
		default:
			break;
		}
	}
}
