/*
 * Shows short toasts from any thread by posting the text to a handler bound to the main looper,
 * which creates and shows the toast there.
 */
package com.bratavex.merchant.dev.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class MyToast {

    private static Toast mToast = null;

    private static Handler mHandler = null;

    static {
        mToast = null;
        mHandler = new MyToastHandler(Looper.getMainLooper());
    }

    public static void toast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * The context is not read; the toast is created with the application context in the handler.
     */
    public static void show(Context context, String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    private static void showToast(final String text, final int duration) {

        // Message what and arg1 are 0; arg2 carries the duration and obj the text, as
        // MyToastHandler expects.
        mHandler.sendMessage(mHandler.obtainMessage(0, 0, duration, text));
    }
}
