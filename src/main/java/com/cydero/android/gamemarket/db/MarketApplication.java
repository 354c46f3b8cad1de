/*
 * Creates one DBAdapter on first request; the synchronized getter makes concurrent callers share
 * the same instance.
 */
package com.cydero.android.gamemarket.db;

import android.app.Application;

public class MarketApplication extends Application {

	private DBAdapter dbAdapter;

	public synchronized DBAdapter getDBAdapter() {
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(this);
		}
		return dbAdapter;
	}
}
