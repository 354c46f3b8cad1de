/*
 * Wraps a screen's top bar, a back button, a title and a share button, looked up by fixed ids in
 * an Activity or in a given root view. Each constructor hides the share button with INVISIBLE,
 * which keeps its layout space. init wires the back button to finish the activity, and the share
 * button stays hidden until showShareBtn(true).
 */
package com.cydero.android.gamemarket.module;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalletro.library.R;

public class TopBar {
	private ImageButton ibtnBack;
	private ImageButton ibtnShare;
	private TextView tvTitle;
	private Activity context;
	
	public TopBar(Activity context) {
		this.context = context;
		ibtnBack = (ImageButton) context.findViewById(R.id.ibtn_back);
		tvTitle = (TextView) context.findViewById(R.id.title);
		ibtnShare = (ImageButton) context.findViewById(R.id.ibtn_share);
		ibtnShare.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Same lookup as the one-argument constructor, plus the initial title.
	 */
	public TopBar(Activity context, String title) {
		this.context = context;
		ibtnBack = (ImageButton) context.findViewById(R.id.ibtn_back);
		tvTitle = (TextView) context.findViewById(R.id.title);
		ibtnShare = (ImageButton) context.findViewById(R.id.ibtn_share);
		ibtnShare.setVisibility(View.INVISIBLE);
		tvTitle.setText(title);
	}
	
	/**
	 * For bars inside an inflated view: views come from rootView, while context is kept only to
	 * finish it on back.
	 */
	public TopBar(Activity context, View rootView, String title) {
		this.context = context;
		ibtnBack = (ImageButton) rootView.findViewById(R.id.ibtn_back);
		tvTitle = (TextView) rootView.findViewById(R.id.title);
		ibtnShare = (ImageButton) rootView.findViewById(R.id.ibtn_share);
		ibtnShare.setVisibility(View.INVISIBLE);
		tvTitle.setText(title);
	}
	
	public void showShareBtn(boolean isShow) {
		if (isShow) {
			ibtnShare.setVisibility(View.VISIBLE);
		} else {
			ibtnShare.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setShareBtnListener(View.OnClickListener shareListener) {
		// A null listener is ignored, so any listener set earlier stays attached.
		if (shareListener != null) {
			ibtnShare.setOnClickListener(shareListener);
		}
	}
	
	/**
	 * Without this call the back button does nothing.
	 */
	public void init() {
		ibtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
	}
	
	public void setTitle(String title) {
		tvTitle.setText(title);
	}
	
	public void setTitle(int titleId) {
		tvTitle.setText(titleId);
	}
}
