/*
 * Starts BootService with no extras for every broadcast routed here, whatever the intent's action
 * or data.
 */
package com.cydero.android.gamemarket.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydero.android.gamemarket.util.ApplicationUtil;

/****
 * 收到广播时启动BootService
 */
public class SysReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ApplicationUtil.startService(context, BootService.class, null);
	}
}
