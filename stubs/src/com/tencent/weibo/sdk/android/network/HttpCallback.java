package com.tencent.weibo.sdk.android.network;

/**
 * Stand-in for the Tencent Weibo SDK's request callback (the SDK is not served by any registry).
 */
public interface HttpCallback {
    void onResult(Object result);
}
