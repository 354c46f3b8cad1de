/*
 * Base fragment that takes the host activity as context and builds a Config from it in onCreate.
 * It reloads the icon flags in every onStart. Subclasses rely on context, config and view.
 */
package com.cydero.android.gamemarket.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cydero.android.gamemarket.util.Config;

public class BaseFragment extends Fragment {
	protected Activity context;

	protected boolean isShowIcon ;
	protected boolean isSaveIcon ;
	protected Config config;
	protected View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = getActivity();
		config = new Config(context);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		isShowIcon = config.isShowIcon();
		isSaveIcon = config.isSaveIcon();
	}
}
