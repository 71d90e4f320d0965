/*
 * Stand-in for the QQ open SDK's UserInfo, which no registry serves (the real one asks QQ's
 * servers for the profile). Nothing leaves this machine, so the answer is an error: not logged in
 * when the token is not valid, else QQ's servers cannot be reached.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError("未登录"));
        } else {
            listener.onError(new UiError("网络不可用"));
        }
    }
}
