package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

/**
 * Stand-in for the Tencent Weibo SDK's sign-in helper (the SDK is not served by any registry).
 * Its sign-in goes through the Tencent Weibo client, and no such client is there for this
 * build: auth reports that through the registered listener's onWeiBoNotInstalled and never
 * hands out a token.
 */
public class AuthHelper {
    private static OnAuthListener listener;

    public static void register(Context context, long appId, String appSecret, OnAuthListener authListener) {
        listener = authListener;
    }

    public static void auth(Context context, String name) {
        if (listener != null)
            listener.onWeiBoNotInstalled();
    }
}
