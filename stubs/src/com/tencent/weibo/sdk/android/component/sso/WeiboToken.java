package com.tencent.weibo.sdk.android.component.sso;

/**
 * Stand-in for the Tencent Weibo SDK's token (the SDK is not served by any registry).
 */
public class WeiboToken {
    public String accessToken;
    public long expiresIn;
    public String openID;
}
