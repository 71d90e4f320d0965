/*
 * Stand-in for the Weibo SDK's SsoHandler (sign-in through the Weibo app, else Weibo's web page),
 * which no registry serves. It answers as a phone without the Weibo app and without Weibo's
 * servers: authorize ends at once in the listener's onWeiboException, so no sign-in result ever
 * comes back to authorizeCallBack.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("未安装微博客户端"));
    }

    /** Nothing to finish: authorize never starts the Weibo app. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
