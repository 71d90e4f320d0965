/*
 * Drives the page bridge's two payment calls on a Robolectric phone and checks that each one
 * reports only through the page's failure function. The Alipay call needs time on the phone's
 * clock before its answer arrives. The WeChat call only needs pending work to settle.
 */
package com.bratavex.merchant.dev.utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Page;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Both pays end in the page's fail callback (billing unpaid, no WeChat). */
@RunWith(RobolectricTestRunner.class)
public class PayUtilTest {

    @Test
    public void alipayAndWeChatPayEndInTheFailCallback() throws Exception {
        Phone phone = new Phone();
        Page page = ShareUtilTest.page(phone);
        Page.Fn paid = page.fn(), failed = page.fn();
        page.result("toAlipay", new JSONObject().put("title", "Order").put("desc", "1 item").put("order_no", "A1")
                .put("money", "0.01").put("callback", "http://localhost:8360/notify").put("rsa", "sign"), paid, failed);
        phone.run(1000); // PayTask runs on its own thread
        // calls() holds one argument list per call, so this string means exactly one call with a
        // single message argument.
        assertEquals("[[\"支付宝支付不可用，订单未支付\"]]", failed.calls().toString());
        assertTrue(paid.calls().isEmpty());

        paid = page.fn();
        failed = page.fn();
        page.result("toWXPay", new JSONObject().put("appid", "YOUR_WX_APP_ID").put("partnerid", "P1")
                .put("prepayid", "wx1").put("package", "Sign=WXPay").put("noncestr", "n1").put("timestamp", "1700000000")
                .put("sign", "sign"), paid, failed);
        phone.settle(); // the failure broadcast reaches WebActivity's pay receiver
        assertEquals("[[\"微信支付调用失败，请先安装或打开微信\"]]", failed.calls().toString());
        assertTrue(paid.calls().isEmpty());
    }
}
