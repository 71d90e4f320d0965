package com.bratavex.merchant.dev.utils.sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.openapi.AbsOpenAPI;

/**
 * Weibo users API: the profile of a signed-in user.
 */
public class UsersAPI extends AbsOpenAPI {

    private static final String URL_SHOW = "https://api.weibo.com/2/users/show.json";

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    /**
     * users/show of the user uid; the profile JSON arrives in listener.onComplete.
     */
    public void show(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters(mAppKey);
        params.put("uid", uid);
        requestAsync(URL_SHOW, params, "GET", listener);
    }
}
