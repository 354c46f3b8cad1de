/*
 * Caches the image, type name and count views of a type row. Each getter searches the row view by
 * id only while its field is null and then returns the stored view.
 */
package com.cydero.android.gamemarket.viewcache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletro.library.R;

public class TypeListItemViewCache {
	private ImageView ivImg;
	private TextView tvTypeName;
	private TextView tvCount;
	private View baseView;
	
	public TypeListItemViewCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getImageIV() {
		if (ivImg == null) {
			ivImg = (ImageView) baseView.findViewById(R.id.iv_type);
		}
		return ivImg;
	}

	public TextView getTypeNameTV() {
		if (tvTypeName == null) {
			tvTypeName = (TextView) baseView.findViewById(R.id.tv_type);
		}
		return tvTypeName;
	}

	/**
	 * The count text is found under tv_count; callers fill it themselves.
	 */
	public TextView getCountTV() {
		if (tvCount == null) {
			tvCount = (TextView) baseView.findViewById(R.id.tv_count);
		}
		return tvCount;
	}

}
