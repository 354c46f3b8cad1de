/*
 * Log wrappers that pass messages to android.util.Log only when BuildConfig.DEBUG is set, so
 * release builds emit none of them.
 */
package com.cydero.android.gamemarket.util;

import android.util.Log;

import com.cydero.android.gamemarket.BuildConfig;

public class M95Log {
	public static void v(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.v(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.e(tag, msg);
	}
}
