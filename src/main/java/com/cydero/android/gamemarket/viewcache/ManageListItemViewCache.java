/*
 * Gives cached access to the app name, version text, icon and uninstall button of a manage-list
 * row. Each getter calls findViewById on the stored row view only while its field is still null.
 */
package com.cydero.android.gamemarket.viewcache;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletro.library.R;

public class ManageListItemViewCache {

	private TextView name;
	private TextView version;
	private ImageView icon;
	private Button btn;
	private View baseView;

	public ManageListItemViewCache(View baseView) {
		this.baseView = baseView;
	}

	public TextView getNameTV() {
		if (name == null) {
			name = (TextView) baseView.findViewById(R.id.tv_manage_appname);
		}
		return name;
	}

	public TextView getVersionTV() {
		if (version == null) {
			version = (TextView) baseView
					.findViewById(R.id.tv_manage_appversion);
		}
		return version;
	}

	public ImageView getIconIV() {
		if (icon == null) {
			icon = (ImageView) baseView.findViewById(R.id.iv_appicon);
		}
		return icon;
	}

	/**
	 * The view under btn_uninstall must be a Button, or the cast throws.
	 */
	public Button getButton() {
		if (btn == null) {
			btn = (Button) baseView.findViewById(R.id.btn_uninstall);
		}
		return btn;
	}
}
