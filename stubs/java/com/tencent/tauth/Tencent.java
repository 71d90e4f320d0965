/*
 * Stand-in for the QQ open SDK's Tencent, which no registry serves (the real one hands login and
 * share to the QQ app or to QQ's web pages). It answers as a phone without QQ and without QQ's
 * servers: login and share end at once in the listener's onError, and no QQ activity ever
 * returns a result. It keeps the access token it is given (nothing reads the open id).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
    }

    public QQToken getQQToken() {
        return token;
    }

    /** @return -1: nothing started */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(notInstalled());
        return -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(notInstalled());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(notInstalled());
    }

    /** @return false: no QQ activity was started, so no result is QQ's */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static UiError notInstalled() {
        return new UiError("未安装QQ");
    }
}
