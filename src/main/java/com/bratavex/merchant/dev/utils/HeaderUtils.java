/*
 * Builds the request header object sent with API calls from cached login and city data plus device
 * details. The constructor reads the cached token JSON and city JSON, fills fixed API and app
 * versions, and adds the push device id and system info. getInstance builds a new header on every
 * call, so values changed in the cache since the last call are picked up. getHeaderStr serializes
 * the current header to JSON for use as a string.
 */
package com.bratavex.merchant.dev.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.Gson;
import com.bratavex.merchant.dev.bean.ImtoiHeader;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderUtils {

    private ImtoiHeader header;

    private static HeaderUtils instance;

    private HeaderUtils(Context context) {
        header = new ImtoiHeader();

        // The cache holds a JSON object; only its token field is used. A missing entry, a missing
        // field or unparsable JSON all leave the token as an empty string.
        String tokenStr = WebCacheShare.get(context).getString("global.token");
        String token = "";
        if (tokenStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(tokenStr);
                token = jsonObject.optString("token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        header.setToken(token);

        header.setApiVersion("v1.0");
        header.setAppVersion("1.0.1115.1646");


        String city = WebCacheShare.get(context).getString("global.city");
        // With no cached city the city code is never set, unlike the token, which falls back to an
        // empty string.
        if (!TextUtils.isEmpty(city)) {
            try {
                JSONObject jsonObject = new JSONObject(city);
                header.setCityCode(jsonObject.optString("cityCode", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        header.setDeviceId(PushServiceFactory.getCloudPushService().getDeviceId());
        header.setDeviceType(android.os.Build.MODEL);
        header.setSysVersion(android.os.Build.VERSION.SDK_INT + "");
        header.setSysType("Android");

    }

    public static HeaderUtils getInstance(Context context) {

        // Both branches build a fresh instance, so every call rereads the cache.
        if (instance == null) {
            instance = new HeaderUtils(context);
        } else {
            instance = new HeaderUtils(context);
        }

        return instance;
    }

    public ImtoiHeader getHeader() {
        return header;
    }

    public String getHeaderStr() {
        // A new Gson instance serializes the header on each call.
        return new Gson().toJson(header);
    }
}
