/*
 * Sets the header of a web window through the bridge, as its page would, and checks the views that
 * appear and which page functions the taps call back. Each test opens a window on a fresh Phone
 * and calls through Page.result, which fails unless the answer has code 200; header views are
 * fetched by the name of their getter.
 */
package com.bratavex.merchant.dev.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.web.WebActivity;
import com.hy.frame.util.MyShare;
import com.r0adkll.slidr.widget.SliderPanel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import host.Page;
import host.Phone;

import static com.bratavex.merchant.dev.web.WebActivityTest.open;
import static com.bratavex.merchant.dev.web.WebActivityTest.pageOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The header slots, title, search bars and edge gesture a page sets through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Calls the named getter on the activity by reflection; the type of the variable the result is
     * assigned to fixes T.
     */
    private static <T extends View> T slot(Activity act, String getter) {
        return ReflectionHelpers.callInstanceMethod(act, getter);
    }

    /** A person's tap, a while after the last one. */
    private static void tap(View view) {
        // Moving the main looper's clock on a second before each tap puts two taps in a row a
        // second apart in uptime; the isShown check fails the test on a hidden or detached view
        // instead of clicking it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.isShown());
        view.performClick();
    }

    @Test
    public void pageSetsTheHeaderButtonsAndTitle() throws Exception {
        Phone phone = new Phone();
        // The preference set below points at the LocalCache folder with a trailing slash, so the
        // page's content "/img/cart.png" is expected to reach this 8 by 8 PNG.
        File icon = new File(phone.app.getFilesDir(), "LocalCache/img/cart.png");
        icon.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new MyShare(phone.app).putString("FILE_SAVE_LOCAL", icon.getParentFile().getParent() + "/");
        Activity act = open(phone, "a");
        Page page = pageOf(act);
        Toolbar header = slot(act, "getHeader");

        Page.Fn right = page.fn();
        // The same Fn goes to both right buttons, so calls() counts across them: two taps on the
        // text, then one on the picture, give 3.
        page.result("navigationBarRightButton", new JSONObject("{\"content\":\"保存\",\"color\":\"#ff0000\"}"), right);
        TextView save = slot(act, "getHeaderRight");
        assertEquals("保存", save.getText().toString());
        assertEquals(Color.RED, save.getCurrentTextColor());
        tap(save);
        tap(save);
        assertEquals(2, right.calls().size());

        page.result("navigationBarRightButton", new JSONObject("{\"content\":\"/img/cart.png\"}"), right);
        assertNull(save.getParent()); // the slot holds one view
        ImageView cart = slot(act, "getHeaderRight");
        assertNotNull(cart.getDrawable());
        tap(cart);
        assertEquals(3, right.calls().size());

        Page.Fn left = page.fn();
        page.result("navigationBarLeftButton", new JSONObject("{\"content\":\"取消\"}"), left);
        TextView cancel = slot(act, "getHeaderLeft");
        // No color was given, and the test expects #333333; the tap calls the page function
        // without finishing the window.
        assertEquals(Color.parseColor("#333333"), cancel.getCurrentTextColor());
        tap(cancel);
        assertEquals(1, left.calls().size());
        assertTrue(!act.isFinishing());
        assertNull(header.findViewById(R.string.lefttwo_header_text));

        page.result("navigationBarTitleView", new JSONObject("{\"content\":\"我的订单\",\"color\":\"#123456\"}"));
        TextView title = slot(act, "getHeaderTitle");
        assertEquals("我的订单", title.getText().toString());
        assertEquals(Color.parseColor("#123456"), title.getCurrentTextColor());
    }

    @Test
    public void theThreeSearchBarStyles() throws Exception {
        Phone phone = new Phone();
        Activity act = open(phone, "a");
        int header = slot(act, "getHeader").getId();
        pageOf(act).result("search", new JSONObject("{\"url\":\"web/s.html\",\"default\":\"搜索商品\"}"));
        assertEquals(header, slot(act, "getHeader").getId()); // the bar is a view of its own
        assertEquals(View.GONE, slot(act, "getHeaderTitle").getVisibility());
        TextView hint = act.findViewById(R.id.search_vTitle);
        assertEquals("搜索商品", hint.getText().toString());
        tap(hint);
        // Read straight from the application's queue with no settle in between, because
        // Phone.settle drains that queue to build the activities.
        Intent search = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), search.getComponent().getClassName());
        // The relative url "web/s.html" comes out in the C_FLAG extra as a path ending in
        // /LocalCache/web/s.html.
        assertTrue(search.getBundleExtra("TAG_BUNDLE").getString("C_FLAG").endsWith("/LocalCache/web/s.html"));

        act = open(phone, "b");
        Page page = pageOf(act);
        Page.Fn change = page.fn(), confirm = page.fn();
        // With two functions, setText alone calls change with an object holding the text under
        // "input", and the right-hand button calls confirm with the text as its one argument.
        page.result("search", new JSONObject("{\"disabled\":false}"), change, confirm);
        assertEquals(header, slot(act, "getHeader").getId());
        EditText edit = act.findViewById(R.id.search_edit);
        edit.setText("鞋");
        assertEquals("鞋", change.last().getJSONObject(0).getString("input"));
        tap(act.findViewById(R.id.search_vRight));
        assertEquals("[\"鞋\"]", confirm.last().toString());

        act = open(phone, "c");
        page = pageOf(act);
        Page.Fn touched = page.fn();
        page.result("search", new JSONObject("{}"), touched, page.fn());
        long now = SystemClock.uptimeMillis();
        // In the third style a touch down on the edit box calls the first function with no
        // arguments; the second function is never checked.
        act.<EditText>findViewById(R.id.search_edit).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("[]", touched.last().toString());
        tap(act.findViewById(R.id.search_vLeft));
        assertTrue(act.isFinishing());
    }

    @Test
    public void closeEdgeGestureLocksSwipeToClose() throws Exception {
        Phone phone = new Phone();
        Activity act = open(phone, "a");
        ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
        // The first child of the decor view is expected to be the slider panel, whose private
        // isLocked flag is read by reflection.
        SliderPanel panel = (SliderPanel) decor.getChildAt(0);
        assertEquals(false, ReflectionHelpers.getField(panel, "isLocked"));
        pageOf(act).result("closeEdgeGesture");
        assertEquals(true, ReflectionHelpers.getField(panel, "isLocked"));
    }
}
