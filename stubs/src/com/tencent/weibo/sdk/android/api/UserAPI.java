package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

/**
 * Stand-in for the Tencent Weibo SDK's user API (the SDK is not served by any registry).
 * The Tencent Weibo service cannot be reached from this build, so every call answers with an
 * error result that holds no user data.
 */
public class UserAPI {
    public UserAPI(AccountModel account) {
    }

    public void getUserInfo(Context context, String format, HttpCallback callback, Class<?> cls, int requestType) {
        callback.onResult(new ModelResult("{\"ret\":-1,\"msg\":\"腾讯微博服务不可用\"}"));
    }
}
