/*
 * Stand-in for the Alibaba Cloud push SDK's MessageReceiver, which no registry serves. A
 * BroadcastReceiver that hands the push broadcasts to its hooks. Nothing pushes from outside
 * here; the broadcasts it understands (string extras unless said):
 *  - com.alibaba.sdk.android.push.RECEIVE with "type" = "message": onMessage;
 *    otherwise a notification: onNotification (title, summary, extraMap as a JSON object text),
 *    or onNotificationReceivedInApp (also int openType, openActivity, openUrl) when the app is in
 *    the foreground and the style of int "customStyle" (CustomNotificationBuilder) is not built then;
 *  - com.alibaba.push2.action.NOTIFICATION_OPENED: onNotificationOpened (title, summary, extraMap);
 *  - com.alibaba.push2.action.NOTIFICATION_REMOVED: onNotificationRemoved (msgId).
 */
package com.alibaba.sdk.android.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String extraMap = intent.getStringExtra("extraMap");
        if ("com.alibaba.push2.action.NOTIFICATION_OPENED".equals(action)) {
            onNotificationOpened(context, title, summary, extraMap);
        } else if ("com.alibaba.push2.action.NOTIFICATION_REMOVED".equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra("msgId"));
        } else if ("com.alibaba.sdk.android.push.RECEIVE".equals(action)) {
            if ("message".equals(intent.getStringExtra("type"))) {
                onMessage(context, new CPushMessage());
                return;
            }
            BasicCustomPushNotification style = CustomNotificationBuilder.getInstance()
                    .getCustomNotification(intent.getIntExtra("customStyle", 0));
            if (style != null && !style.isBuildWhenAppInForeground() && inForeground()) {
                onNotificationReceivedInApp(context, title, summary, toMap(extraMap), intent.getIntExtra("openType", 0),
                        intent.getStringExtra("openActivity"), intent.getStringExtra("openUrl"));
            } else {
                onNotification(context, title, summary, toMap(extraMap));
            }
        }
    }

    private static boolean inForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, o.optString(key));
            }
        } catch (Exception e) {
            // no or bad extras: empty map
        }
        return map;
    }

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);
}
