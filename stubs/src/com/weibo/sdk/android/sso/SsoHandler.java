package com.weibo.sdk.android.sso;

import android.app.Activity;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

/**
 * Stand-in for the Sina Weibo SDK's sign-in handler (the SDK is not served by any registry).
 * Sign-in with Sina Weibo is not available in this build: authorize reports that through the
 * listener's onWeiboException and never hands out a token.
 */
public class SsoHandler {
    public SsoHandler(Activity activity, Weibo weibo) {
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("新浪微博登录不可用"));
    }

    /**
     * authorize starts no sign-in screen here, so no activity result belongs to this handler
     * and every one passed in is left to its own owner.
     */
    public void authorizeCallBack(int requestCode, int resultCode, android.content.Intent data) {
    }
}
