package com.tencent.weibo.sdk.android.model;

/**
 * Stand-in for the Tencent Weibo SDK's account (the SDK is not served by any registry).
 */
public class AccountModel {
    private String accessToken;

    public AccountModel(String accessToken) {
        this.accessToken = accessToken;
    }
}
