package com.bratavex.merchant.dev.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.bean.KeyValue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import host.Page;
import host.Phone;
import host.PhoneWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The web window (url, headers, title, retry, in-web back, back interception). */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /** A local page of the app's pages folder (FILE_SAVE_LOCAL is unset: files/LocalCache). */
    public static File page(Phone phone, String name, String title) throws Exception {
        File file = new File(phone.app.getFilesDir(), "LocalCache/web/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("<html><title>" + title + "</title></html>").getBytes());
        return file;
    }

    /** The intent a caller gives: bundle under TAG_BUNDLE, sent through a parcel as the system does. */
    public static Intent window(Phone phone, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(phone.app, cls).putExtra("TAG_BUNDLE", bundle);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /** A web window showing the local page web/[name].html. */
    public static Activity open(Phone phone, String name) throws Exception {
        page(phone, name + ".html", name);
        Bundle bundle = new Bundle();
        bundle.putString("C_FLAG", "web/" + name + ".html");
        return phone.start(window(phone, WebActivity.class, bundle));
    }

    public static Page pageOf(Activity act) {
        return Page.of(act.findViewById(R.id.web_wvView));
    }

    @Test
    public void loadsWithHeadersThenRetriesAfterALoadError() throws Exception {
        Phone phone = new Phone();
        Parcel kv = Parcel.obtain();
        kv.writeString("X-Shop");
        kv.writeString("7");
        kv.setDataPosition(0);
        ArrayList<KeyValue> headers = new ArrayList<>();
        headers.add(KeyValue.CREATOR.createFromParcel(kv));
        Bundle bundle = new Bundle();
        bundle.putString("C_FLAG", "web/a.html");
        bundle.putParcelableArrayList("HEADERS", headers);

        Activity act = phone.start(window(phone, WebActivity.class, bundle));
        // the page is not there yet: the load error shows the retry button
        View retry = act.findViewById(R.id.base_btnRetry);
        assertTrue(retry.isShown());
        assertEquals(act.getString(R.string.API_FLAG_CON_BROKEN),
                ((TextView) act.findViewById(R.id.base_txtMessage)).getText().toString());

        File a = page(phone, "a.html", "Page A");
        Page page = Page.of(act.findViewById(R.id.web_wvView));
        retry.performClick();
        PhoneWebView shadow = Shadow.extract(page.view);
        assertEquals("file://" + a.getPath(), shadow.getLastLoadedUrl());
        Map<String, String> sent = shadow.getLastAdditionalHttpHeaders();
        assertEquals("7", sent.get("X-Shop"));
        assertEquals("Android", new JSONObject(sent.get("imtoi")).getString("sysType"));

        phone.settle();
        assertFalse(retry.isShown());
        assertTrue(page.view.isShown());
        assertEquals("Page A", ((TextView) ReflectionHelpers.callInstanceMethod(act, "getHeaderTitle")).getText().toString());
        assertTrue(page.loads().contains("javascript:imtoiOnLoad();"));
    }

    @Test
    public void backAsksThePageThenGoesBackInTheWebThenCloses() throws Exception {
        Phone phone = new Phone();
        Activity act = open(phone, "a");
        File b = page(phone, "b.html", "B");
        Page page = pageOf(act);
        PhoneWebView shadow = Shadow.extract(page.view);
        shadow.pushEntryToHistory(shadow.getLoads().get(0)); // the web view shows page a
        assertNull(act.findViewById(R.string.lefttwo_header_text));

        // a link in the page: the web view asks the app, which loads it in place
        shadow.getWebViewClient().shouldOverrideUrlLoading(page.view, "file://" + b.getPath());
        shadow.pushEntryToHistory("file://" + b.getPath());
        phone.settle();
        // the web can go back: the header gets its close button
        TextView close = act.findViewById(R.string.lefttwo_header_text);
        assertTrue(close.isShown());

        // back: the page's interceptTheBackEvent() takes it
        act.onBackPressed();
        assertEquals("interceptTheBackEvent()", shadow.getLastEvaluatedJavascript());
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertFalse(act.isFinishing());

        // the header's back: the page lets it go, the web goes back
        View left = ReflectionHelpers.callInstanceMethod(act, "getHeaderLeft");
        left.performClick();
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(act.isFinishing());

        // back with nothing intercepting closes the window
        act.onBackPressed();
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertTrue(act.isFinishing());
    }

    @Test
    public void aWindowWithoutAnAddressClosesAtOnce() {
        Phone phone = new Phone();
        assertTrue(phone.start(window(phone, WebActivity.class, new Bundle())).isFinishing());
    }
}
