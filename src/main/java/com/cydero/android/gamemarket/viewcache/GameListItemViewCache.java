/*
 * Finds and keeps the name text, icon, grade image, message text and download button of a game
 * list row. Each getter looks its view up by id in the row view on the first call and returns the
 * stored field after that.
 */
package com.cydero.android.gamemarket.viewcache;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletro.library.R;

public class GameListItemViewCache {

	private TextView name;
	private ImageView icon;
	/**
	 * Holds the image found under iv_game_grade, which getGradeIV returns.
	 */
	private ImageView avg;
	private TextView Msg;
	private Button btn;
	private View baseView;

	public GameListItemViewCache(View baseView) {
		this.baseView = baseView;
	}

	public TextView getGameNameTV() {
		if (name == null) {
			name = (TextView) baseView.findViewById(R.id.tv_game_name);
		}
		return name;
	}

	public ImageView getIconIV() {
		if (icon == null) {
			icon = (ImageView) baseView.findViewById(R.id.iv_sort_icon);
		}
		return icon;
	}

	public ImageView getGradeIV() {
		if (avg == null) {
			avg = (ImageView) baseView.findViewById(R.id.iv_game_grade);
		}
		return avg;
	}

	public Button getButton() {
		if (btn == null) {
			btn = (Button) baseView.findViewById(R.id.btn_game_download);
		}
		return btn;
	}

	/**
	 * If tv_game_msg is not found, the field stays null and the next call searches again.
	 */
	public TextView getMsgTv() {
		if (Msg == null) {
			Msg = (TextView) baseView.findViewById(R.id.tv_game_msg);
		}
		return Msg;
	}

}
