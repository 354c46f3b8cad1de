package com.tencent.weibo.sdk.android.model;

/**
 * Stand-in for the Tencent Weibo SDK's API answer (the SDK is not served by any registry).
 */
public class ModelResult {
    private Object obj;

    public ModelResult(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }
}
