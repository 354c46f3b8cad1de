/*
 * Reports each screen to umeng analytics: the page name set by a subclass is started on resume and
 * ended on pause.
 */
package com.cydero.android.gamemarket;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	/**
	 * Subclasses set this during onCreate, before onResume passes it to the analytics calls.
	 */
	protected String pageName;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}
}
