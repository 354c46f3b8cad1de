package com.cydero.android.gamemarket;

import android.os.Bundle;
import android.webkit.WebView;

import com.cydero.android.gamemarket.module.TopBar;
import com.jalletro.library.R;

/**
 * Stand-in for the Tencent Weibo web sign-in page (its SDK and service are not available to this
 * build): the page says that sign-in is not available, and closing it reports the sign-in as
 * cancelled (RESULT_CANCELED), never a token.
 */
public class MyQQWeiBoAuthorize extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		pageName = "腾讯微博登录";
		new TopBar(this, pageName).init();
		setResult(RESULT_CANCELED);

		((WebView) findViewById(R.id.web)).loadDataWithBaseURL(null,
				"<p>腾讯微博登录暂不可用，请使用账号登录。</p>", "text/html", "utf-8", null);
	}
}
