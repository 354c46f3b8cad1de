/*
 * Builds a full-size vertical panel with a 70 square icon above a full-width line of size-18 text.
 * The getters expose both views so their default icon and text can be changed; the setters only
 * swap the field.
 */
package com.abc.mm.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.mm.util.App;
import com.abc.mm.util.Constants;

public class LLPop extends LinearLayout {
	public TextView getTextView() {
		return mTextView;
	}

	public void setTextView(TextView mTextView) {
		this.mTextView = mTextView;
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public void setImageView(ImageView mImageView) {
		this.mImageView = mImageView;
	}

	private Context mContext;
	private TextView mTextView;//提示文字
	private ImageView mImageView;//图标
	public LLPop(Context context) {
		super(context);
		mContext=context;
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
		setLayoutParams(params);

		setId(Constants.ID++);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Constants.GRAY_COLOR);
		
		
		mTextView =new TextView(mContext);
		mTextView.setId(Constants.ID++);  
		LayoutParams lp1=new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mTextView.setLayoutParams(lp1);
		mTextView.setText("Hello world!");
		
		mTextView.setTextSize(18);
		mTextView.setTextColor(Constants.Blue_COLOR);
		
		
		mImageView=new ImageView(mContext);
		mImageView.setId(Constants.ID++);
		
		

		LayoutParams lp=new LayoutParams(
				App.dip2px(mContext, 70), App.dip2px(mContext, 70));
		// In a vertical LinearLayout this gravity centres the icon horizontally; its vertical
		// position comes from the stacking order.
		lp.gravity=Gravity.CENTER;
		mImageView.setLayoutParams(lp);
		mImageView.setImageDrawable(App.getAssetDrawable(mContext, "cj_icon.png"));
		
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		
		// A LinearLayout stacks its children in adding order, so the icon comes first and the text
		// goes below it.
		addView(mImageView);
		addView(mTextView);
	}


}
