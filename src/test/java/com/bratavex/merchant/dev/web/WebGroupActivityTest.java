/*
 * Starts windows from a local page through the bridge's window calls and checks the activity stack
 * with phone.top() after settling. Group windows close together with the windows they pushed.
 * pushUrl with a requestCode reports the result back to the page that opened it. The login window
 * refuses back until its page asks to close.
 */
package com.bratavex.merchant.dev.web;

import android.app.Activity;
import android.view.ViewGroup;

import com.bratavex.merchant.dev.ui.LoginWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import host.Phone;

import static com.bratavex.merchant.dev.web.WebActivityTest.open;
import static com.bratavex.merchant.dev.web.WebActivityTest.page;
import static com.bratavex.merchant.dev.web.WebActivityTest.pageOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group and login windows, closing them, pushUrl. */
@RunWith(RobolectricTestRunner.class)
public class WebGroupActivityTest {

    @Test
    public void aGroupWindowAndWhatItPushedCloseTogether() throws Exception {
        Phone phone = new Phone();
        Activity main = open(phone, "main");
        // The group page's file URL is kept to check that the group window loaded it. next.html
        // must exist before pushUrl opens it.
        String group = "file://" + page(phone, "group.html", "group").getPath();
        page(phone, "next.html", "next");

        pageOf(main).result("createGroupWindow", new JSONObject().put("url", "web/group.html"));
        phone.settle();
        Activity first = phone.top();
        assertTrue(first instanceof WebGroupActivity);
        assertTrue(pageOf(first).loads().contains(group));

        pageOf(first).result("pushUrl", new JSONObject().put("url", "web/next.html"));
        phone.settle();
        Activity next = phone.top();
        // pushUrl from a group window opens a plain WebActivity, titled from the local page.
        assertEquals(WebActivity.class, next.getClass());
        assertEquals("next", next.getTitle().toString());

        // closeGroupWindow called from the pushed window also finishes the group window beneath
        // it, which leaves main on top.
        pageOf(next).result("closeGroupWindow");
        phone.settle();
        assertTrue(first.isFinishing() && next.isFinishing());
        assertSame(main, phone.top());

        // no group window left: the window itself closes
        pageOf(main).result("closeGroupWindow");
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushUrlWithARequestCodeTellsThePageOfTheResult() throws Exception {
        Phone phone = new Phone();
        Activity main = open(phone, "main");
        page(phone, "next.html", "next");
        pageOf(main).result("pushUrl", new JSONObject().put("url", "web/next.html").put("requestCode", 5));
        // Request code 5 travels with the started activity. Its result is then handed to main by
        // hand with receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        phone.settle();

        Activity next = phone.top();
        pageOf(next).result("closeWindow");
        phone.settle();
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // A canceled result with no intent reaches the page as onPushForResult, with request code
        // 5 first, then 1, then an empty string.
        assertTrue(pageOf(main).loads().contains("javascript:onPushForResult(5,1,'');"));
    }

    @Test
    public void theLoginWindowIgnoresBackAndClosesWhenThePageSays() throws Exception {
        Phone phone = new Phone();
        Activity main = open(phone, "main");
        page(phone, "login.html", "login");
        pageOf(main).result("presentLogin", new JSONObject().put("url", "web/login.html"));
        phone.settle();
        Activity login = phone.top();
        assertTrue(login instanceof LoginWebActivity);
        assertEquals("login", login.getTitle().toString());

        ViewGroup decor = (ViewGroup) login.getWindow().getDecorView();
        // Reflection reads a field named isLocked on the decor's first child, so renaming that
        // field or changing the window's layout breaks this check.
        assertEquals(true, ReflectionHelpers.getField(decor.getChildAt(0), "isLocked")); // no swipe to close
        // Back is ignored; the window stays open until the page calls closeLogin.
        login.onBackPressed();
        assertFalse(login.isFinishing());
        pageOf(login).result("closeLogin");
        phone.settle();
        assertSame(main, phone.top());
    }
}
