package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

import java.util.Properties;

/**
 * Stand-in for the Tencent Weibo SDK's helpers (the SDK is not served by any registry).
 * No app is registered with Tencent Weibo for this build, so the config holds app key 0 and
 * an empty secret.
 */
public class Util {
    private static final String PREFS = "tencent_weibo";

    public static void saveSharePersistent(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static Properties getConfig() {
        Properties config = new Properties();
        config.setProperty("APP_KEY", "0");
        config.setProperty("APP_KEY_SEC", "");
        return config;
    }
}
