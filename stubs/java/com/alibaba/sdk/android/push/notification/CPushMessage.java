/*
 * Stand-in for the Alibaba Cloud push SDK's CPushMessage (a message of the push channel), which
 * no registry serves. The app reads nothing of a message, so it holds nothing.
 */
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
}
