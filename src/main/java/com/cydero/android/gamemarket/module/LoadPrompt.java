/*
 * Switches a screen between a loading view and a retry view, found by fixed ids either in an
 * Activity or in a given layout. init must be called to wire the two retry-panel buttons: one
 * reloads through the caller's callback, the other opens system settings.
 */
package com.cydero.android.gamemarket.module;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.jalletro.library.R;

public class LoadPrompt {
	
	public interface ReloadCallback {
		void reload();
	}
	
	private ReloadCallback callback;
	private View loadingView;
	private View reloadView;
	private Button btnReload;
	private Button btnSetNetWork;
	
	/**
	 * All four views must exist in the activity's layout, or the later visibility calls fail on
	 * null.
	 */
	public LoadPrompt(Activity activity, ReloadCallback callback) {
		this.callback = callback;
		loadingView = activity.findViewById(R.id.loading);
		reloadView = activity.findViewById(R.id.reload);
		btnReload = (Button)activity.findViewById(R.id.btn_reload);
		btnSetNetWork = (Button)activity.findViewById(R.id.btn_set_network);
	}

	public LoadPrompt(View layout, ReloadCallback callback) {
		this.callback = callback;
		loadingView = layout.findViewById(R.id.loading);
		reloadView = layout.findViewById(R.id.reload);
		btnReload = (Button)layout.findViewById(R.id.btn_reload);
		btnSetNetWork = (Button)layout.findViewById(R.id.btn_set_network);
	}
	
	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		reloadView.setVisibility(View.GONE);
	}
	
	public void showReload() {
		loadingView.setVisibility(View.GONE);
		reloadView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides both views; the caller uses it once data has loaded.
	 */
	public void unShow() {
		loadingView.setVisibility(View.GONE);
		reloadView.setVisibility(View.GONE);
	}
	
	public void init() {
		btnReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading view is shown before the callback, so the callback is expected to
				// end with unShow or showReload.
				showLoading();
				callback.reload();
			}
		});
		
		btnSetNetWork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the general system settings screen so the user can turn on a network.
				v.getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
			}
		});
	}
}
