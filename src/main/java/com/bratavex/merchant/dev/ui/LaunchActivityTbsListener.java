/*
 * Logs the X5 core download, install and download-progress events reported by the SDK; it keeps a
 * LaunchActivity reference but never calls into it.
 */
package com.bratavex.merchant.dev.ui;

import com.hy.frame.util.MyLog;
import com.tencent.smtt.sdk.TbsListener;

class LaunchActivityTbsListener implements TbsListener {
    final LaunchActivity activity;

    LaunchActivityTbsListener( LaunchActivity activity ) {
        this.activity = activity;
    }

    public void onDownloadFinish( int i ) {
        MyLog.d( getClass(), "onDownloadFinish" );
    }

    public void onInstallFinish( int i ) {
        MyLog.d( getClass(), "onInstallFinish" );
    }

    public void onDownloadProgress( int i ) {
        MyLog.d( getClass(), "onDownloadProgress:" + i );
    }

}
