package com.weibo.sdk.android;

/**
 * Stand-in for the Sina Weibo SDK's access token (the SDK is not served by any registry):
 * a token with its expiry, given in seconds from now.
 */
public class Oauth2AccessToken {
    private String token;
    private long expiresTime;

    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public boolean isSessionValid() {
        return token != null && token.length() > 0 && expiresTime > System.currentTimeMillis();
    }

    public String getToken() {
        return token;
    }
}
