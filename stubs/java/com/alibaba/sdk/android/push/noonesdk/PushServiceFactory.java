/*
 * Stand-in for the Alibaba Cloud push SDK's PushServiceFactory, which no registry serves (the
 * real push service keeps a channel to Alibaba's servers). Nothing leaves this machine: the
 * device id is made once and kept in the app's preferences, and register registers the device
 * here and reports success with that id. No push arrives from outside.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {

    private static Context appContext;

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public void register(Context context, CommonCallback callback) {
            String id = getDeviceId();
            if (id == null) {
                callback.onFailed("-1", "PushServiceFactory.init was not called");
            } else {
                callback.onSuccess(id);
            }
        }

        @Override
        public String getDeviceId() {
            if (appContext == null) {
                return null;
            }
            SharedPreferences prefs = appContext.getSharedPreferences("alibaba_push", Context.MODE_PRIVATE);
            String id = prefs.getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("deviceId", id).apply();
            }
            return id;
        }
    };

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
