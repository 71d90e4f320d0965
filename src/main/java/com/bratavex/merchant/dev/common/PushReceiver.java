/*
 * Receives push messages and notifications from the Alibaba push SDK's custom channel. Every
 * callback is overridden with an empty body, so messages, notifications, opens and removals are
 * accepted but nothing is done with them.
 */
package com.bratavex.merchant.dev.common;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 * 推送消息接收器，自定义通道，通道里面从服务器过来的消息
 */
public class PushReceiver extends MessageReceiver {

    /**
     * Public no-argument constructor, so the receiver can be created without arguments.
     */
    public PushReceiver(){}

    //  消息通道消息的返回
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
    }

//    推送过来的通知（兼容）
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

//    通道打开通知
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

//    通道通知的删除后的消息
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
    }

//    在app中的通道通知
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
    }
}
