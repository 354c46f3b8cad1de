package com.weibo.sdk.android;

/**
 * Stand-in for the Sina Weibo SDK's app registration, which is not served by any registry.
 * It keeps the app key, redirect address and scope the caller gives.
 */
public class Weibo {
    private static Weibo instance;

    public String appKey;
    public String redirectUrl;
    public String scope;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
        if (instance == null)
            instance = new Weibo();
        instance.appKey = appKey;
        instance.redirectUrl = redirectUrl;
        instance.scope = scope;
        return instance;
    }
}
