/*
 * Web screen built on WebActivity that the user cannot leave: swipe-to-close is locked after the
 * parent's setup, and the back key does nothing.
 */
package com.bratavex.merchant.dev.ui;

import android.os.Bundle;

import com.bratavex.merchant.dev.web.WebActivity;

/**
 * - 打开h5登陆页
 */

public class LoginWebActivity extends WebActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidr.lock();   // 不支持右滑关闭
    }

    @Override
    public void onBackPressed() {  // 返回键不能关闭页面
    }

}
