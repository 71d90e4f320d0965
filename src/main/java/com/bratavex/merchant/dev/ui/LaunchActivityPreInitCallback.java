/*
 * Receives the X5 WebView SDK's pre-init callbacks for LaunchActivity; once view initialisation
 * finishes, whether the X5 core loaded or the system core is used, it starts the activity's data
 * request.
 */
package com.bratavex.merchant.dev.ui;

import com.hy.frame.util.MyLog;
import com.tencent.smtt.sdk.QbSdk;

class LaunchActivityPreInitCallback implements QbSdk.PreInitCallback {
    final LaunchActivity activity;

    LaunchActivityPreInitCallback( LaunchActivity activity ) {
        this.activity = activity;
    }

    public void onViewInitFinished( boolean x5Loaded ) {
        // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
        MyLog.d("hy"," onViewInitFinished is " + x5Loaded);
        activity.requestData();
    }


    /**
     * Only logs; data loading waits for onViewInitFinished rather than this core callback.
     */
    public void onCoreInitFinished() {
        MyLog.d("hy"," onCoreInitFinished");
    }

}
