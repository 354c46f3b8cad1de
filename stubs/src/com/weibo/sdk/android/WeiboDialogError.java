package com.weibo.sdk.android;

/**
 * Stand-in for the Sina Weibo SDK's sign-in page error (the SDK is not served by any registry).
 */
public class WeiboDialogError extends Throwable {
    public WeiboDialogError(String message) {
        super(message);
    }
}
