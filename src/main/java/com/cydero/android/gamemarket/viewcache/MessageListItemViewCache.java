/*
 * Holds the icon, title, content and time views of a message row, finding each under its id in the
 * row view.
 */
package com.cydero.android.gamemarket.viewcache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletro.library.R;

/**
 * getIvImg returns iv_icon and getTvName returns the title. Each view is cached after its first
 * lookup.
 */
public class MessageListItemViewCache {

	private ImageView ivIcon;
	private TextView tvTitle;
	private TextView tvContent;
	private TextView tvTime;
	private View baseView;

	public MessageListItemViewCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getIvImg() {
		if (ivIcon == null) {
			ivIcon = (ImageView) baseView.findViewById(R.id.iv_icon);
		}
		return ivIcon;
	}

	public TextView getTvName() {
		if (tvTitle == null) {
			tvTitle = (TextView) baseView.findViewById(R.id.tv_title);
		}
		return tvTitle;
	}

	/**
	 * Content and time follow the same pattern under tv_content and tv_time; a missing id returns
	 * null and is searched again on the next call.
	 */
	public TextView getTvContent() {
		if (tvContent == null) {
			tvContent = (TextView) baseView.findViewById(R.id.tv_content);
		}
		return tvContent;
	}

	public TextView getTvTime() {
		if (tvTime == null) {
			tvTime = (TextView) baseView.findViewById(R.id.tv_time);
		}
		return tvTime;
	}

}
