/*
 * Stand-in for com.hy.frame.util.MyToast of the com.hy.frame framework, which no registry serves;
 * written from its callers in this app (the members they use, nothing more).
 */
package com.hy.frame.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, from any thread (others post to the main thread).
 */
public final class MyToast {
    private MyToast() {
    }

    public static void show(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
