/*
 * Stand-in for the Weibo SDK's WeiboShareSDK, which no registry serves (the real share goes to
 * the Weibo app or to Weibo's web pages). It answers as a phone without the Weibo app and without
 * Weibo's servers: registering the app works (it is local), a share is not sent (false, and the
 * listener's onWeiboException), and no Weibo answer ever arrives.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
                if (listener != null) {
                    listener.onWeiboException(new WeiboException("未安装微博客户端"));
                }
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }
        };
    }
}
