/*
 * Holds the image, name, number and time views of one album list row. Each getter looks its view
 * up by id in the row view on the first call and keeps it, so later calls skip findViewById.
 */
package com.cydero.android.gamemarket.viewcache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletro.library.R;

public class AlbumListItemViewCache {
	private ImageView ivImg;
	private TextView tvName;
	private TextView tvNum;
	private TextView tvTime;
	/**
	 * Every getter searches this row view; if an id is absent, findViewById returns null and the
	 * search runs again on the next call.
	 */
	private View baseView;
	
	public AlbumListItemViewCache(View baseView) {
		this.baseView = baseView;
	}
	public ImageView getIvImg() {
		if (ivImg == null) {
			ivImg = (ImageView) baseView.findViewById(R.id.iv_img);
		}
		return ivImg;
	}
	
	public TextView getTvName() {
		if (tvName == null) {
			tvName = (TextView) baseView.findViewById(R.id.tv_name);
		}
		return tvName;
	}
	
	public TextView getTvNum() {
		if (tvNum == null) {
			tvNum = (TextView) baseView.findViewById(R.id.tv_num);
		}
		return tvNum;
	}
	
	public TextView getTvTime() {
		if (tvTime == null) {
			tvTime = (TextView) baseView.findViewById(R.id.tv_time);
		}
		return tvTime;
	}
	
}
