/*
 * Checks that a WeChat sign-in answer, sent through the SDK channel to WXEntryActivity, ends up in
 * the callback the page passed to openThirdPartyLogins. A cancelled answer has to reach the
 * callback at once. An answer carrying a code the stub server knows has to reach it only after the
 * server round trips, which run on the phone's loop.
 */
package com.bratavex.merchant.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.BackendServer;
import host.Page;
import host.Phone;

import static com.bratavex.merchant.dev.utils.ShareUtilTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** WeChat's sign-in answer reaches the callback the page left with openThirdPartyLogins. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void theCodeBecomesTheUserForThePage() throws Exception {
        // The server is stopped in finally, so a failed assertion does not leave port 8360 taken
        // for later tests.
        BackendServer server = BackendServer.start(8360, new File("stubs/server/data"));
        try {
            Phone phone = new Phone();
            Page page = page(phone);
            // no "login": the callback is kept and nothing is started (there is no WeChat to start)
            Page.Fn fn = page.fn();
            // An empty request object, so the bridge only stores fn and waits for an answer.
            page.result("openThirdPartyLogins", new JSONObject(), fn);
            SendAuth.Resp cancelled = new SendAuth.Resp();
            cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            WeChat.answers(phone, WXEntryActivity.class, cancelled);
            // calls() lists one argument array per call, so this is exactly one call whose single
            // argument is {"code":2}.
            assertEquals("[[{\"code\":2}]]", fn.calls().toString());
            assertFalse(phone.top() instanceof WXEntryActivity);

            fn = page.fn();
            page.result("openThirdPartyLogins", new JSONObject(), fn);
            SendAuth.Resp signedIn = new SendAuth.Resp();
            signedIn.code = "wx-code-demo"; // known to the server (wechat.json)
            WeChat.answers(phone, WXEntryActivity.class, signedIn);
            // Polls for up to 10 s, advancing the phone 100 ms per step, and stops as soon as the
            // callback has fired.
            for (long end = System.currentTimeMillis() + 10000; fn.calls().isEmpty() && System.currentTimeMillis() < end; ) {
                phone.run(100); // token, then user info, from the server
            }
            JSONArray calls = new JSONArray(fn.calls());
            assertEquals(1, calls.length());
            JSONObject answer = calls.getJSONArray(0).getJSONObject(0);
            assertEquals(1, answer.getInt("code"));
            // userInfo arrives as JSON text inside the answer, so it is parsed a second time.
            assertEquals("微信用户", new JSONObject(answer.getString("userInfo")).getString("nickname"));
        } finally {
            server.stop();
        }
    }
}
