/*
 * When an intent carries a pushId extra, reports the push click to the server on a background
 * executor, sending the push id and device IMEI as GET parameters; failures are only logged.
 */
package com.cydero.android.gamemarket.util;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 推送功能的工具类
 * 
 */
public class PushUtil {
    /**
     * 推送检测
     * 
     * @param intent
     */
    public static void pushCheck(final Intent intent) {
        if (intent.hasExtra("pushId"))
            ApplicationUtil.executorService.execute(new Runnable() {
                public void run() {
                    try {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        // getIntExtra returns -1 when the pushId extra is not stored as an int, so
                        // such a push is reported with id -1.
                        HttpUtil.addBasicNameValuePair(params, "push_id",  String.valueOf(intent.getIntExtra("pushId", -1)));
                        HttpUtil.addBasicNameValuePair(params, "imei",  Properties.IMEI);
                        HttpUtil.invokeServerByGet(params, "/apiv3/pushclick.php");
                    } catch (Exception e) {
                        ApplicationUtil.LogException("PushCheckException: " + e.getMessage());
                    }
                }
            });
    }
}
