/*
 * Caches the image, grade image, name and description views of one grid cell, looking each up in
 * the cell view on the first request.
 */
package com.cydero.android.gamemarket.viewcache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletro.library.R;

public class XiaoBianGridItemViewCache {
	private ImageView ivImg;
	private ImageView ivGrade;
	private TextView tvName;
	private TextView tvWord;
	private View baseView;

	public XiaoBianGridItemViewCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getIvImg() {
		if (ivImg == null) {
			ivImg = (ImageView) baseView.findViewById(R.id.iv);
		}
		return ivImg;
	}

	public ImageView getIvGrade() {
		if (ivGrade == null) {
			ivGrade = (ImageView) baseView.findViewById(R.id.grade);
		}
		return ivGrade;
	}

	public TextView getTvName() {
		if (tvName == null) {
			tvName = (TextView) baseView.findViewById(R.id.name);
		}
		return tvName;
	}

	/**
	 * getTvWord returns the view under the describe id; the getters here use the short ids iv,
	 * grade, name and describe.
	 */
	public TextView getTvWord() {
		if (tvWord == null) {
			tvWord = (TextView) baseView.findViewById(R.id.describe);
		}
		return tvWord;
	}
}
