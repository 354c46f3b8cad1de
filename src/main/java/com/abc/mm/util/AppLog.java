/*
 * Passes verbose messages straight to android.util.Log.v with the caller's tag.
 */
package com.abc.mm.util;

import android.util.Log;

public class AppLog {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
