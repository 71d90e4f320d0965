/*
 * Opens a web window on a page address and drives the share sheet and third-party sign-in through
 * the page bridge, on a phone without the share apps. The static page helper is also used by the
 * payment test. Each check records the toast count before acting, so a null expected message means
 * that no new toast appeared.
 */
package com.bratavex.merchant.dev.utils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.TestData;
import com.bratavex.merchant.dev.common.BaseFragment;
import com.bratavex.merchant.dev.ui.MainActivity;
import com.bratavex.merchant.dev.ui.dialog.ShareDialog;
import com.bratavex.merchant.dev.web.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Page;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Share and sign-in from a page, on a phone without WeChat, QQ or Weibo. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    /**
     * Puts the address under C_FLAG inside the TAG_BUNDLE bundle and starts the window. It wraps
     * the whole decor view, so the page is found wherever the web view sits in the window.
     */
    public static Page page(Phone phone) {
        Bundle bundle = new Bundle();
        bundle.putString("C_FLAG", "http://localhost:8360/page.html");
        return Page.of(phone.start(new Intent(phone.app, WebActivity.class).putExtra("TAG_BUNDLE", bundle))
                .getWindow().getDecorView());
    }

    @Test
    public void eachShareTargetTellsItsOutcome() throws Exception {
        Phone phone = new Phone();
        Page page = page(phone);
        // Each row pairs a button of the share sheet with the toast it should show, or null when
        // no toast should follow; the cancel row at the end only closes the sheet.
        Object[][] targets = {
                {R.id.dlg_allshare_navWechart, "APP注册失败"}, // WeChat session: the SDK registers no app without WeChat
                {R.id.dlg_allshare_navWXFrends, "APP注册失败"}, // WeChat timeline
                {R.id.dlg_allshare_navSina, "新浪分享调用失败，请稍后重试"},
                {R.id.dlg_allshare_navQQ, null}, // QQ's error is only logged
                {R.id.dlg_allshare_navQQZone, null},
                {R.id.dlg_share_rlyCancel, null}};
        // The sheet is opened again for every target, since each click must close it.
        for (Object[] target : targets) {
            // no "message": the sheet gets "" (Weibo cuts the text it is given)
            page.result("openShareViewer", new JSONObject().put("title", "T").put("url", "http://localhost/s"));
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet instanceof ShareDialog && sheet.isShowing());
            int toasts = ShadowToast.shownToastCount();
            sheet.findViewById((Integer) target[0]).performClick();
            phone.settle();
            assertFalse(sheet.isShowing());
            if (target[1] == null) {
                assertEquals(toasts, ShadowToast.shownToastCount());
            } else {
                assertEquals(target[1], ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void eachSignInAnswersFailureOnce() throws Exception {
        Phone phone = new Phone();
        Page page = page(phone);
        String[] toasts = {null, "请先安装微信客户端", "登录失败"}; // QQ, WeChat, Weibo
        // login runs from 1 to 3 and indexes toasts as login - 1. Every kind must answer the
        // callback exactly once with code 2, whatever it toasts.
        for (int login = 1; login <= 3; login++) {
            Page.Fn fn = page.fn();
            int shown = ShadowToast.shownToastCount();
            page.result("openThirdPartyLogins", new JSONObject().put("login", login), fn);
            phone.settle();
            assertEquals("[[{\"code\":2}]]", fn.calls().toString());
            if (toasts[login - 1] == null) {
                assertEquals(shown, ShadowToast.shownToastCount());
            } else {
                assertEquals(toasts[login - 1], ShadowToast.getTextOfLatestToast());
            }
        }

        // a tab's page signs in through the main screen
        TestData.installed(phone.app);
        MainActivity main = (MainActivity) phone.start(new Intent(phone.app, MainActivity.class));
        Page tab = Page.of(((BaseFragment) main.getSupportFragmentManager().findFragmentByTag("0")).getWeb());
        Page.Fn fn = tab.fn();
        tab.result("openThirdPartyLogins", new JSONObject().put("login", 2), fn);
        phone.settle();
        assertEquals("[[{\"code\":2}]]", fn.calls().toString());
    }
}
