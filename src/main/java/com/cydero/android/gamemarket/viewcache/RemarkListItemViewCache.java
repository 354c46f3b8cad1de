/*
 * Caches the nickname, model, date, grade image and remark text views of a remark row. Each view
 * is fetched by id from the row view on its first request and then kept in its field.
 */
package com.cydero.android.gamemarket.viewcache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletro.library.R;

public class RemarkListItemViewCache {

	private TextView nickName;
	private TextView model;
	private TextView date;
	private ImageView grade;
	private TextView remarkContent;
	private View baseView;

	/**
	 * The given view is the row root, and all five getters search only inside it.
	 */
	public RemarkListItemViewCache(View remarkListItemView) {
		this.baseView = remarkListItemView;
	}

	public TextView getNickNameTV() {
		if (nickName == null) {
			nickName = (TextView) baseView.findViewById(R.id.tv_nickname);
		}
		return nickName;
	}

	public TextView getDateTV() {
		if (date == null) {
			date = (TextView) baseView.findViewById(R.id.tv_date);
		}
		return date;
	}

	public ImageView getGradeIV() {
		if (grade == null) {
			grade = (ImageView) baseView.findViewById(R.id.iv_grade);
		}
		return grade;
	}

	public TextView getRemarkContentTV() {
		if (remarkContent == null) {
			remarkContent = (TextView) baseView
					.findViewById(R.id.tv_remark_content);
		}
		return remarkContent;
	}

	/**
	 * The model view is found under tv_model; its field stays null until this getter is first
	 * called.
	 */
	public TextView getModelTV() {
		if (model == null) {
			model = (TextView) baseView.findViewById(R.id.tv_model);
		}
		return model;
	}

}
