package com.bratavex.merchant.dev.web;

import android.content.Intent;
import android.view.View;

import com.bratavex.merchant.dev.TestData;
import com.bratavex.merchant.dev.common.BaseFragment;
import com.bratavex.merchant.dev.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Page;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J14 the bridge's refresh control and bottom detection, on the home tab's page. */
@RunWith(RobolectricTestRunner.class)
public class MyWebViewTest {

    @Test
    public void refreshIsOnlyOpenWhileThePageWantsItAtTheTopAndTheBottomIsReported() {
        Phone phone = new Phone();
        TestData.installed(phone.app);
        MainActivity main = (MainActivity) phone.start(new Intent(phone.app, MainActivity.class));
        MyWebView web = ((BaseFragment) main.getSupportFragmentManager().findFragmentByTag("0")).getWeb();
        View refresh = (View) web.getParent();
        View engine = web.getView(); // the page scrolls in it
        Page page = Page.of(web);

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
        assertEquals(false, page.result("isScrollBottom"));
        engine.scrollTo(0, 0);
        assertEquals(true, page.result("isScrollBottom"));
        assertEquals(count + 1, loads.size());
        assertEquals("javascript:loadMore();", loads.get(count));
    }
}
