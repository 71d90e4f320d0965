package com.bratavex.merchant.dev.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value cache shared by the app and the H5 pages (global.api, global.city, global.token, and
 * the pages' own keys). Made once from the application context, so later calls may pass any
 * context, even null.
 */
public class WebCacheShare {

    private static WebCacheShare instance;

    private SharedPreferences sp;

    private WebCacheShare(Context context) {
        sp = context.getSharedPreferences("web_cache", Context.MODE_PRIVATE);
    }

    public static synchronized WebCacheShare get(Context context) {
        if (instance == null) {
            instance = new WebCacheShare(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return the value, or null when the key is absent
     */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
