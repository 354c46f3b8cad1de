package com.weibo.sdk.android;

/**
 * Stand-in for the Sina Weibo SDK's error (the SDK is not served by any registry).
 */
public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
    }
}
