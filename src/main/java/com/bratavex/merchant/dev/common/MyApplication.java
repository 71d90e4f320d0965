/*
 * Application entry that keeps itself as a static instance and starts push registration, hot-patch
 * loading and crash reporting, in that order, after the framework's own start-up. It also holds
 * the app-wide ConfirmDialog slot that fragments fill once, and an activity list that removeAct
 * finishes.
 */
package com.bratavex.merchant.dev.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ali.fixHelper;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.hy.frame.common.BaseApplication;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyLog;
import com.bratavex.merchant.dev.ui.dialog.ConfirmDialog;
import com.taobao.hotfix.HotFixManager;
import com.taobao.hotfix.PatchLoadStatusListener;
import com.tencent.bugly.Bugly;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends BaseApplication {

    private static MyApplication app;
    /**
     * Application context kept for static access, set on every onCreate.
     */
    public static Context _context;
    /**
     * 全局的Dialog
     */
    public static ConfirmDialog dialog;

    @Override
    public void onCreate() {
        // The pre-verify helper runs before super.onCreate; when the application context is null,
        // the base context is used instead.
        Context baseContext = getApplicationContext();
        if (null == baseContext) {
            baseContext = getBaseContext();
        }
        fixHelper.prepareForWalkaroundPreVerify(baseContext);

        super.onCreate();
        // Only the first instance is kept here, though setApp can replace it later.
        if (app == null) {
            app = this;
        }
        _context = getApplicationContext();

        initCloudChannel(this);
        initHotfix();
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    private void initHotfix() {
        // The patch service is given the installed versionName as the app version.
        PackageInfo info = HyUtil.getAppVersion(this);
        String version = info.versionName;
        HotFixManager.getInstance()
                .setContext(this)
                .setAppVersion(version)
                .setAppId("YOUR_HOTFIX_APP_ID")
                .setSupportHotpatch(true)
                .setEnableDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onload(final int mode, final int code,
                                       String info, int handlePatchVersion) {
                        // 补丁加载回调通知
                        if (code == 1) {
                            MyLog.d("BCHotfix","补丁加载成功");
                        } else if (code == 12) {
                            MyLog.d("BCHotfix","补丁加载成功,需要重启");
                        } else if (code == 13) {
                            MyLog.d("BCHotfix","内部引擎加载异常");
                            HotFixManager.getInstance().cleanPatches(false);
                        } else {
                            MyLog.d("BCHotfix","其它信息code："+code);
                        }

                    }
                }).initialize();
    }

    /**
     * 初始化云推送通道
     * @param applicationContext
     */

    private void initCloudChannel(Context applicationContext) {
        // The factory must be initialised before the push service is fetched from it.
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                MyLog.d("hy","init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                MyLog.d("hy","init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
        BasicCustomPushNotification notification = new BasicCustomPushNotification();
        // Notifications built with style id 3 are not shown while the app is in the foreground.
        notification.setBuildWhenAppInForeground(false);
        CustomNotificationBuilder.getInstance().setCustomNotification(3, notification);
    }

    public static MyApplication getApp() {
        return app;
    }

    public static void setApp(MyApplication app) {
        MyApplication.app = app;
    }

    /**
     * Nothing is added to this list here; removeAct finishes each entry but leaves them in the
     * list.
     */
    private List<Activity> act = new ArrayList<>();

    public List<Activity> getAct() {
        return act;
    }

    public void removeAct() {
        for (Activity a : act) {
            a.finish();
        }
    }
}
