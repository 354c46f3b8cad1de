/*
 * Wraps a single WebView that fills a full-size vertical LinearLayout, and both take ids from the
 * Constants.ID counter. The getter exposes the WebView; the setter only replaces the field, not
 * the child already added.
 */
package com.abc.mm.ui;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.abc.mm.util.Constants;

public class LLMR extends LinearLayout{

	private Context mContext;
	private WebView mWebView;
	
	
	public WebView getmWebView() {
		return mWebView;
	}
	public void setmWebView(WebView mWebView) {
		this.mWebView = mWebView;
	}
	public LLMR(Context context) {
		super(context);
		mContext = context;
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		setId(Constants.ID++);

		mWebView = new WebView(mContext);
		mWebView.setId(Constants.ID++);
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		addView(mWebView);
		
	}
	
}
