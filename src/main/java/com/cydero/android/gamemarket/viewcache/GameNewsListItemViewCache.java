/*
 * Caches the icon, title, time and content views of a news list row. Each getter searches the row
 * view by id once, stores the match in its field and returns that field on later calls, so the
 * same view comes back each time.
 */
package com.cydero.android.gamemarket.viewcache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletro.library.R;

public class GameNewsListItemViewCache {

	private ImageView ivIcon;
	private TextView tvTitle;
	private TextView tvTime;
	private TextView tvContent;
	private View baseView;

	/**
	 * The given view must be the row that holds the news ids.
	 */
	public GameNewsListItemViewCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getIconIV() {
		if (ivIcon == null) {
			ivIcon = (ImageView) baseView.findViewById(R.id.iv_news_icon);
		}

		return ivIcon;
	}

	public TextView getTitleTV() {
		if (tvTitle == null) {
			tvTitle = (TextView) baseView.findViewById(R.id.tv_news_title);
		}
		return tvTitle;
	}

	public TextView getTimeTV() {
		if (tvTime == null) {
			tvTime = (TextView) baseView.findViewById(R.id.tv_news_time);
		}
		return tvTime;
	}

	public TextView getContentTV() {
		if (tvContent == null) {
			tvContent = (TextView) baseView.findViewById(R.id.tv_news_content);
		}
		return tvContent;
	}

}
