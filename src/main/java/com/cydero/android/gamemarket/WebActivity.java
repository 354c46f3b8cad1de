package com.cydero.android.gamemarket;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydero.android.gamemarket.module.TopBar;
import com.cydero.android.gamemarket.util.PushUtil;
import com.jalletro.library.R;

/**
 * Web page of a push (String "url", int "pushId"); links open in the same view.
 */
public class WebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		pageName = "网页";
		new TopBar(this, getString(R.string.app_name)).init();
		PushUtil.pushCheck(getIntent());

		WebView web = (WebView) findViewById(R.id.web);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
