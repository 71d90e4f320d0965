package com.bratavex.merchant.dev.utils;

import android.os.Bundle;

import com.hy.frame.util.MyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The rules the windows rest on: protocol bundles and checkPath. */
@RunWith(RobolectricTestRunner.class)
public class ComUtilTest {

    @Test
    public void onlyTheAppSchemeMakesANewWindowBundle() {
        Phone phone = new Phone();
        String local = "file://" + phone.app.getFilesDir() + "/LocalCache/";
        Bundle bundle = ComUtil.networkingProtocol(phone.app, "imtoi://web/html/detail.html?id=3");
        assertEquals(local + "web/html/detail.html?id=3", bundle.getString("C_FLAG"));
        // The default of true makes this fail when HEADER_HIDE is missing, so the key must be
        // present and false.
        assertFalse(bundle.getBoolean("HEADER_HIDE", true));
        assertEquals("https://localhost/a", ComUtil.networkingProtocol(phone.app, "imtoi://https://localhost/a").getString("C_FLAG"));
        for (String other : new String[]{"http://localhost/a", "web/html/a.html", "tel:10086", "", null}) {
            // Empty and null input return null rather than throwing; the other value is the
            // assertion message.
            assertNull(other, ComUtil.networkingProtocol(phone.app, other));
        }

        // pages asking for a window (createGroupWindow, presentLogin, pushUrl) may give any address
        assertEquals("http://localhost/a", ComUtil.networkingProtocoltCanDealWithHttp(phone.app, "http://localhost/a").getString("C_FLAG"));
        assertEquals(local + "web/a.html", ComUtil.networkingProtocoltCanDealWithHttp(phone.app, "imtoi://web/a.html").getString("C_FLAG"));
        // A leading slash is dropped before the LocalCache prefix is added.
        assertEquals(local + "web/a.html", ComUtil.networkingProtocoltCanDealWithHttp(phone.app, "/web/a.html").getString("C_FLAG"));
        assertNull(ComUtil.networkingProtocoltCanDealWithHttp(phone.app, null));
        assertNull(ComUtil.networkingProtocoltCanDealWithHttp(phone.app, ""));
    }

    @Test
    public void checkPathResolvesOnlyLocalPaths() {
        Phone phone = new Phone();
        for (String kept : new String[]{"http://localhost/a", "https://localhost/a", "file:///sdcard/a.html", "javascript:refreshUI();"}) {
            assertEquals(kept, ComUtil.checkPath(phone.app, kept));
        }
        assertEquals("file://" + phone.app.getFilesDir() + "/LocalCache/web/img/a.png", ComUtil.checkPath(phone.app, "/web/img/a.png"));
        new MyShare(phone.app).putString("FILE_SAVE_LOCAL", "/data/h5/");
        assertEquals("file:///data/h5/web/html/one.html", ComUtil.checkPath(phone.app, "web/html/one.html"));
    }
}
