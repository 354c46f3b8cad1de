/*
 * Caches the date text and the parent LinearLayout of a new-server row.
 */
package com.cydero.android.gamemarket.viewcache;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalletro.library.R;

public class NewServerListItemViewCache {

	private TextView tv_date;
	private LinearLayout ll_parent;
	private View baseView;

	/**
	 * This getter returns the view found under tv_date.
	 */
	public TextView getTv_open_time() {
		if (tv_date == null) {
			tv_date = (TextView) baseView.findViewById(R.id.tv_date);
		}
		return tv_date;
	}

	/**
	 * The view under ll_ns_parent must be a LinearLayout, or the cast fails.
	 */
	public LinearLayout getLl_parent() {
		if (ll_parent == null) {
			ll_parent = (LinearLayout) baseView.findViewById(R.id.ll_ns_parent);
		}
		return ll_parent;
	}

	public NewServerListItemViewCache(View baseView) {
		this.baseView = baseView;
	}
}
