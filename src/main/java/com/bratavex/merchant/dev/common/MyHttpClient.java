/*
 * Extends a library HTTP client so that each successful response is turned into the object stored
 * on the ResultInfo before it reaches the listener. The three doSuccess overloads cover a JSON
 * object, a JSON array and a plain string body. With a null class the raw data is passed through
 * unchanged; otherwise Gson parses it into that class.
 */
package com.bratavex.merchant.dev.common;

import android.content.Context;

import com.google.gson.Gson;
import com.hy.frame.bean.ResultInfo;
import com.hy.http.AjaxParams;
import com.hy.http.IMyHttpListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHttpClient extends com.hy.http.MyHttpClient {
    public static final String TAG_DATA = "data";
    public static final String TAG_ADDDATA = "adddata";
    public static final String TAG_IMTOI = "imtoi";
    private static final String TAG_TOKEN = "token";

    public MyHttpClient(Context context, IMyHttpListener mHttpListener) {
        super(context, mHttpListener);
    }

    /**
     * Adds nothing to the base request; all parameters go straight through.
     */
    @Override
    public <T> void request(boolean get, int requestCode, String url, AjaxParams params, Class<T> cls, boolean addData) {
        super.request(get, requestCode, url, params, cls, addData);
    }

    @Override
    protected <T> void doSuccess(ResultInfo info, JSONObject data, Class<T> cls, boolean addData) {
        // For an object body, only the value under "data" is parsed, so the rest of the envelope
        // is not kept in the result.
        info.setObj(cls == null ? data : new Gson().fromJson(data.optString(TAG_DATA), cls));
        getListener().onRequestSuccess(info);
    }

    @Override
    protected <T> void doSuccess(ResultInfo info, JSONArray data, Class<T> cls, boolean addData) {
        // An array body is parsed whole, so cls must be an array or collection type matching the
        // JSON.
        info.setObj(cls == null ? data : new Gson().fromJson(data.toString(), cls));
        getListener().onRequestSuccess(info);
    }

    @Override
    protected <T> void doSuccess(ResultInfo info, String data, Class<T> cls, boolean addData) {
        info.setObj(cls == null ? data : new Gson().fromJson(data, cls));
        getListener().onRequestSuccess(info);
    }
}
