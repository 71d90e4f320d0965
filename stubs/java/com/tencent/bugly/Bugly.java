/*
 * Stand-in for Bugly (com.tencent.bugly.Bugly, crash reporting and upgrades). The served
 * crashreport_upgrade 1.6.1 posts to Bugly's outside server within seconds of init, and nothing
 * may leave this machine, so init does nothing: crashes go to the system's log only.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean debug) {
    }
}
