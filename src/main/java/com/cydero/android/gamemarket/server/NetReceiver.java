/*
 * Keeps a static, synchronized list of network callbacks. On each broadcast, it calls
 * onNetworkAvailable on every registered callback when ApplicationUtil.checkNetwork reports a
 * connection; when the network is lost, nothing is called.
 */
package com.cydero.android.gamemarket.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydero.android.gamemarket.abstracts.INetworkStateCallback;
import com.cydero.android.gamemarket.util.ApplicationUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NetReceiver extends BroadcastReceiver {

	private static List<INetworkStateCallback> observers = Collections
			.synchronizedList(new LinkedList<INetworkStateCallback>());

	public static void register(INetworkStateCallback target) {
		if (!observers.contains(target))
			observers.add(target);
	}

	public static void unRegister(INetworkStateCallback target) {
		if (observers.contains(target))
			observers.remove(target);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ApplicationUtil.checkNetwork(context)) {
			// Walking from the end lets a callback unregister itself during its call without
			// shifting entries not yet visited.
			for (int i = observers.size() - 1; i >= 0; i--) {
				if (observers.get(i) != null) {
					observers.get(i).onNetworkAvailable();
				}
			}
		}
	}
}
