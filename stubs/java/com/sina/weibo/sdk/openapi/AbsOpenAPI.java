/*
 * Stand-in for the Weibo SDK's AbsOpenAPI (base of the Weibo open API calls), which no registry
 * serves. Nothing leaves this machine, so a request answers onWeiboException: the token is not
 * valid, or else Weibo's servers cannot be reached.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public abstract class AbsOpenAPI {

    protected String mAppKey;
    protected Oauth2AccessToken mAccessToken;

    public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mAppKey = appKey;
        mAccessToken = accessToken;
    }

    protected void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        if (mAccessToken == null || !mAccessToken.isSessionValid()) {
            listener.onWeiboException(new WeiboException("token is invalid"));
        } else {
            listener.onWeiboException(new WeiboException("无法连接微博服务器: " + url));
        }
    }
}
