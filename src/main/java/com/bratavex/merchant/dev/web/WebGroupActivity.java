/*
 * Adds a WebActivity to the application's activity list, MyApplication.getApp().getAct(), when its
 * data is set up, and removes it again in onDestroy. Apart from that it logs onCreate, onStart and
 * onResume and leaves new intents unhandled.
 */
package com.bratavex.merchant.dev.web;

import android.content.Intent;
import android.os.Bundle;

import com.hy.frame.util.MyLog;
import com.bratavex.merchant.dev.common.MyApplication;

public class WebGroupActivity extends WebActivity {
    Bundle bundle=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.e(getClass(), "onCreate ");
    }

    @Override
    public void initView() {
        super.initView();
    }
    @Override
    public void initData() {
        // Registering before super.initData means the activity is already in the list while the
        // parent sets up the page.
        MyApplication.getApp().getAct().add(this);

        super.initData();

    }



    @Override
    protected void onStart() {
        super.onStart();
        MyLog.e(getClass(), "onStart ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.e(getClass(), "onResume");
    }



    /**
     * The body is empty and does not call setIntent, so an Intent sent to a running instance is
     * dropped and getIntent keeps returning the first one.
     */
    @Override
    protected void onNewIntent(Intent intent) {

    }

    @Override
    protected void onDestroy() {
        MyApplication.getApp().getAct().remove(this);
        super.onDestroy();
    }



}
