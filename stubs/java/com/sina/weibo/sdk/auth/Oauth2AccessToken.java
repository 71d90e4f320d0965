/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken, which no registry serves: a Weibo session's
 * uid, access token, refresh token and expiry time (ms). The session is valid while it has a
 * token and the expiry time is in the future.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    /**
     * The token of a sign-in answer: "uid", "access_token", "refresh_token" and "expires_in"
     * (seconds from now, as text).
     * @return null for a null bundle
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.setUid(bundle.getString("uid", ""));
        t.setToken(bundle.getString("access_token", ""));
        t.setRefreshToken(bundle.getString("refresh_token", ""));
        try {
            t.setExpiresTime(System.currentTimeMillis() + Long.parseLong(bundle.getString("expires_in", "0")) * 1000);
        } catch (NumberFormatException e) {
            t.setExpiresTime(0);
        }
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
