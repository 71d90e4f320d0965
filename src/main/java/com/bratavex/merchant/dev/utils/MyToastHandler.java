/*
 * Main-thread handler that turns each message into a toast, reading the text from obj and the
 * duration from arg2.
 */
package com.bratavex.merchant.dev.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.bratavex.merchant.dev.common.MyApplication;

final class MyToastHandler extends Handler {

    MyToastHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Uses the application context so the toast does not depend on any activity still being
        // alive.
        Toast.makeText(MyApplication._context, (String) msg.obj, msg.arg2).show();
    }
}
