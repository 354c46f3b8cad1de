/*
 * Builds a full-size vertical panel holding one TextView that starts with no text; the getter
 * exposes it so its text can be set.
 */
package com.abc.mm.ui;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.mm.util.App;
import com.abc.mm.util.Constants;

public class LLStart extends LinearLayout {

	private Context mContext;
	private TextView mTextView;

	public TextView getmTextView() {
		return mTextView;
	}

	public void setmTextView(TextView mTextView) {
		this.mTextView = mTextView;
	}

	public LLStart(Context context) {
		super(context);
		mContext = context;

		setId(Constants.ID++);
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setBackgroundColor(Constants.LitelBlue_COLOR);
		setOrientation(LinearLayout.VERTICAL);

		mTextView = new TextView(mContext);
		mTextView.setId(Constants.ID++);
		mTextView.setTextColor(Constants.WHILE_COLOR);
		// The size is given in pixels from App.dip2px(16), so it does not follow the system
		// font-scale setting.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.dip2px(mContext, 16));
		addView(mTextView);
	}
	
}
