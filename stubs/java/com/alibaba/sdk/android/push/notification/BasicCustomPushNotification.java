/*
 * Stand-in for the Alibaba Cloud push SDK's BasicCustomPushNotification (a notification style),
 * which no registry serves.
 */
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {

    private boolean buildWhenAppInForeground = true;

    /** false: while the app is in the foreground the notification is handed to the app instead of shown. */
    public void setBuildWhenAppInForeground(boolean buildWhenAppInForeground) {
        this.buildWhenAppInForeground = buildWhenAppInForeground;
    }

    public boolean isBuildWhenAppInForeground() {
        return buildWhenAppInForeground;
    }
}
