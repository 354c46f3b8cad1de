package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

/**
 * Stand-in for the Sina Weibo SDK's API runner (the SDK is not served by any registry).
 * The Weibo service cannot be reached from this build, so every request ends in the
 * listener's onError.
 */
public class AsyncWeiboRunner {
    public static void request(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        listener.onError(new WeiboException("新浪微博服务不可用：" + url));
    }
}
