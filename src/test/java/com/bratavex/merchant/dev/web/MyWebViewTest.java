/*
 * Opens a web window and feeds links straight to its WebViewClient's shouldOverrideUrlLoading. It
 * then reads, through the PhoneWebView shadow, which activity the app started or what the web view
 * loaded. open stores the web view and its shadow in fields that follow uses, so each test sets
 * phone before calling open. The last test uses the main screen's tab to check the refresh control
 * and the bottom-of-page report.
 */
package com.bratavex.merchant.dev.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.TestData;
import com.bratavex.merchant.dev.common.BaseFragment;
import com.bratavex.merchant.dev.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

import host.Page;
import host.Phone;
import host.PhoneWebView;

import static com.bratavex.merchant.dev.web.WebActivityTest.page;
import static com.bratavex.merchant.dev.web.WebActivityTest.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The links a page follows (shouldOverrideUrlLoading); the refresh control and bottom detection. */
@RunWith(RobolectricTestRunner.class)
public class MyWebViewTest {
    /**
     * Set by each test before open; follow reads started activities from its application.
     */
    private Phone phone;
    private WebView view;
    private PhoneWebView shadow;

    private void open(String address) {
        Bundle bundle = new Bundle();
        bundle.putString("C_FLAG", address);
        Activity act = phone.start(window(phone, WebActivity.class, bundle));
        // The first WebView found under web_wvView is taken as the window's web view.
        view = Phone.webViews(act.findViewById(R.id.web_wvView)).get(0);
        shadow = Shadow.extract(view);
        shadow.pushEntryToHistory(shadow.getLoads().get(0)); // the web view now shows the page
    }

    /** The page follows a link; returns the screen the app started for it, if any. */
    private Intent follow(String url) {
        // The app must claim every link passed here by returning true; a link left to the web view
        // fails the test at this point.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, url));
        return shadowOf(phone.app).getNextStartedActivity();
    }

    /**
     * Checks that the intent is an ACTION_VIEW for exactly the given data; a null intent throws
     * here.
     */
    private static void assertView(String data, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    @Test
    public void otherAppsGetTheirLinks() {
        phone = new Phone();
        open("http://localhost:8360/shop");
        int loads = shadow.getLoads().size();
        // The openbrowser scheme becomes http in the browser intent, keeping the path and query.
        assertView("http://example.com/a?b=1", follow("openbrowser://example.com/a?b=1"));
        Intent dial = follow("tel://10086");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertView("geo:30.2,120.1", follow("geo:30.2,120.1"));
        assertView("mailto:a@b.cn", follow("mailto:a@b.cn"));
        assertView("market://details?id=x", follow("market://details?id=x"));
        assertView("http://localhost:8360/app.apk", follow("http://localhost:8360/app.apk"));
        // An sms link is split into the address before ? and the body after body=, here 10086 and
        // hi, sent with the SMS content type.
        Intent sms = follow("sms:10086?body=hi");
        assertEquals("10086", sms.getStringExtra("address"));
        assertEquals("hi", sms.getStringExtra("sms_body"));
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(loads, shadow.getLoads().size()); // none of them loads in the page
    }

    @Test
    public void theAppSchemeOpensANewWindow() throws Exception {
        phone = new Phone();
        // The app scheme's path resolves into the local pages folder, so the new window's C_FLAG
        // is the file URL of the page written by page().
        String detail = "file://" + page(phone, "html/detail.html", "detail").getPath();
        open("web/html/detail.html");
        Intent intent = follow("imtoi://web/html/detail.html");
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra("TAG_BUNDLE");
        assertEquals(detail, bundle.getString("C_FLAG"));
        assertFalse(bundle.getBoolean("HEADER_HIDE"));
        phone.start(intent);
        assertEquals("detail", phone.top().getTitle().toString());
    }

    @Test
    public void plainLinksOfTheSameHostLoadInPlaceWithTheHeaderOthersOpenInTheBrowser() {
        phone = new Phone();
        open("http://localhost:8360/shop");
        // A same-host link starts no activity and loads in place, sent with the app's imtoi
        // header.
        assertNull(follow("http://localhost:8360/list"));
        assertEquals("http://localhost:8360/list", shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastAdditionalHttpHeaders().containsKey("imtoi"));

        int loads = shadow.getLoads().size();
        assertView("https://pay.example.com/order", follow("https://pay.example.com/order"));
        assertEquals(loads, shadow.getLoads().size()); // not in the view with the app's bridge
    }

    @Test
    public void refreshIsOnlyOpenWhileThePageWantsItAtTheTopAndTheBottomIsReported() {
        phone = new Phone();
        TestData.installed(phone.app);
        MainActivity main = (MainActivity) phone.start(new Intent(phone.app, MainActivity.class));
        MyWebView web = ((BaseFragment) main.getSupportFragmentManager().findFragmentByTag("0")).getWeb();
        View refresh = (View) web.getParent();
        View engine = web.getView(); // the page scrolls in it
        Page page = Page.of(web);

        // Refresh is enabled only while openRefresh is in force and the page sits at scroll 0. At
        // 1 or 100 it stays off, and after closeRefresh it is off again.
        engine.scrollTo(0, 1);
        assertFalse(refresh.isEnabled());
        page.call("openRefresh");
        engine.scrollTo(0, 100);
        assertFalse(refresh.isEnabled());
        engine.scrollTo(0, 0);
        assertTrue(refresh.isEnabled());
        page.call("closeRefresh");
        engine.scrollTo(0, 1);
        assertFalse(refresh.isEnabled());

        // nothing is drawn here, so the page has no height: its end is in view at the top only
        engine.scrollTo(0, 100);
        List<String> loads = page.loads();
        int count = loads.size();
        // isScrollBottom answers false at 100 and true at 0. Only the true answer also loads
        // javascript:loadMore(); into the page, which adds exactly one load.
        assertEquals(false, page.result("isScrollBottom"));
        engine.scrollTo(0, 0);
        assertEquals(true, page.result("isScrollBottom"));
        assertEquals(count + 1, loads.size());
        assertEquals("javascript:loadMore();", loads.get(count));

        page.call("reloadWebPage");
        // reloadWebPage must show as exactly one reload on the view's shadow.
        assertEquals(1, ((PhoneWebView) Shadow.extract(page.view)).getReloadInvocations());
    }
}
