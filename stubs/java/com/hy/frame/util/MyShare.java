/*
 * Stand-in for com.hy.frame.util.MyShare of the com.hy.frame framework, which no registry serves;
 * written from its callers in this app (the members they use, nothing more).
 */
package com.hy.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences (one file for every context). Missing values read as null, false and 0.
 */
public class MyShare {
    private final SharedPreferences share;

    public MyShare(Context context) {
        share = context.getSharedPreferences("MyShare", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return share.getString(key, null);
    }

    public void putString(String key, String value) {
        share.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return share.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        share.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return share.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        share.edit().putInt(key, value).apply();
    }
}
