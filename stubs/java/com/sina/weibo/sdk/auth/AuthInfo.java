/*
 * Stand-in for the Weibo SDK's AuthInfo (app key, redirect address and scope of a sign-in),
 * which no registry serves. No sign-in happens here (see SsoHandler), so it keeps nothing.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
