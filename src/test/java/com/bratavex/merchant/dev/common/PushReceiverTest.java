/*
 * Checks three push broadcast actions, each carrying title, summary and message id extras. Each
 * must resolve to exactly one registered receiver, a PushReceiver, and delivering it must not
 * throw.
 */
package com.bratavex.merchant.dev.common;

import android.content.BroadcastReceiver;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push broadcasts reach the app's PushReceiver (its hooks do nothing, as the first commit has them). */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void pushBroadcastsReachThePushReceiver() {
        Phone phone = new Phone();
        for (String action : new String[]{"com.alibaba.sdk.android.push.RECEIVE",
                "com.alibaba.push2.action.NOTIFICATION_OPENED", "com.alibaba.push2.action.NOTIFICATION_REMOVED"}) {
            Intent push = new Intent(action).putExtra("title", "t").putExtra("summary", "s").putExtra("msgId", "1");
            // Asks the shadow application which receivers match before sending, so the manifest
            // registration is checked on its own.
            List<BroadcastReceiver> receivers = shadowOf(phone.app).getReceiversForIntent(push);
            assertEquals(1, receivers.size());
            assertTrue(receivers.get(0) instanceof PushReceiver);
            phone.app.sendBroadcast(push);
            // Settling after each send runs the receiver's queued work before the next action is
            // tried.
            phone.settle();
        }
    }
}
