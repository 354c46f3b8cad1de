package com.weibo.sdk.android;

import java.util.LinkedHashMap;

/**
 * Stand-in for the Sina Weibo SDK's request parameters (the SDK is not served by any registry).
 */
public class WeiboParameters extends LinkedHashMap<String, String> {
    public void add(String key, String value) {
        put(key, value);
    }

    public void add(String key, long value) {
        put(key, String.valueOf(value));
    }
}
