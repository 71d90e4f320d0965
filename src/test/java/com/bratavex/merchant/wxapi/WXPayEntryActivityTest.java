/*
 * Checks that WXPayEntryActivity turns each WeChat pay answer into a broadcast. A PayResp left at
 * its default error code counts as paid; a user cancel counts as failed.
 */
package com.bratavex.merchant.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's pay answer becomes the pay broadcast WebActivity's receiver listens for. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void paidBroadcastsSuccessElseFailure() {
        Phone phone = new Phone();
        PayResp paid = new PayResp();
        WeChat.answers(phone, WXPayEntryActivity.class, paid);
        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        WeChat.answers(phone, WXPayEntryActivity.class, cancelled);

        // Robolectric records broadcasts in the order they were sent, so index 0 belongs to the
        // paid answer and index 1 to the cancelled one.
        List<Intent> sent = shadowOf(phone.app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals("com.imtoi.plusim.PUSH_PAY_SUCCESS", sent.get(0).getAction());
        assertEquals("com.imtoi.plusim.PUSH_PAY_FAILURE", sent.get(1).getAction());
        // Only the failure broadcast is checked for the C_FLAG text.
        assertEquals("支付失败", sent.get(1).getStringExtra("C_FLAG"));
        assertNull(phone.top()); // each answer closes its screen
    }
}
