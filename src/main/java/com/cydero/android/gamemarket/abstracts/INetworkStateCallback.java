/*
 * Notified when network connectivity returns; used to retry failed loads.
 */
package com.cydero.android.gamemarket.abstracts;

public interface INetworkStateCallback {
	public void onNetworkAvailable();
}
