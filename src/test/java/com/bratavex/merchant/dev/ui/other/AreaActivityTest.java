/*
 * Drives the city picker from a web page from start to finish. Each test starts a stub backend
 * that serves the city lists, opens a WebActivity on a local page and has the page call
 * selectAreaViewController, which starts AreaActivity. The started intent is written to a Parcel
 * and read back before the picker is launched, so everything the intent carries must survive
 * parceling. The tests then act on the picker's views and check the JSON the page's callback
 * receives: code 1 with the chosen city, or code 2 when the picker is left with back.
 */
package com.bratavex.merchant.dev.ui.other;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.utils.LocationUtilTest;
import com.bratavex.merchant.dev.web.WebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import backend.BackendServer;
import host.Page;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city picker a page opens (selectAreaViewController), with the backend's city lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp", shadows = LocationUtilTest.DeviceGeocoder.class)
public class AreaActivityTest {
    /**
     * Created fresh in setUp and stopped in tearDown, so each test has its own server on port
     * 8360.
     */
    private BackendServer server;
    private Phone phone;
    private Page page;

    @Before
    public void setUp() {
        // Serves files from stubs/server/data. The server must already be running when openPicker
        // asks the page for the city lists.
        server = BackendServer.start(8360, new File("stubs/server/data"));
        phone = new Phone();
        // The page to load goes in C_FLAG, inside a bundle stored under TAG_BUNDLE. The decor view
        // is wrapped so tests can call the page's named functions through Page.
        Bundle bundle = new Bundle();
        bundle.putString("C_FLAG", "web/html/one.html");
        page = Page.of(phone.start(new Intent(phone.app, WebActivity.class).putExtra("TAG_BUNDLE", bundle))
                .getWindow().getDecorView());
        // Set before any picker opens, so the picker has a current city to show; the first test
        // checks that this name is visible.
        page.call("setCache", "global.city", "{\"cityCode\":\"330100\",\"cityName\":\"杭州市\"}");
    }

    @After
    public void tearDown() {
        // Stopping here frees port 8360 for the next test's server.
        server.stop();
    }

    /** The page opens the picker (its current city is Hangzhou); the intent crosses as a parcel. */
    private AreaActivity openPicker(Page.Fn answer) throws Exception {
        // The request names three relative endpoints: the full list, the hot list and the district
        // list. The answer callback receives whatever the picker reports back.
        page.call("selectAreaViewController", new JSONObject().put("citylist", "api/city/list")
                .put("hotcitylist", "api/city/hot").put("prefecturelist", "api/city/district"), answer);
        // Writing the started intent to a Parcel and recreating it makes the test fail if any
        // extra cannot be parceled, which an in-process start would not catch.
        Parcel parcel = Parcel.obtain();
        shadowOf(phone.app).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // setDataPosition(0) rewinds the parcel; without it, createFromParcel would read from the
        // end of the written data.
        AreaActivity picker = (AreaActivity) phone.start(Intent.CREATOR.createFromParcel(parcel));
        // Advances the clock 1500 ms so the list requests to the stub server finish and fill the
        // lists before the caller looks at them.
        phone.run(1500);
        return picker;
    }

    private static RecyclerView cityList(AreaActivity picker) {
        // The layout's list id holds a wrapper view from com.hy.frame. The RecyclerView inside it
        // is the one that has the adapter.
        return ((com.hy.frame.view.recycler.RecyclerView) picker.findViewById(R.id.recycler_rcyList)).getRecyclerView();
    }

    @Test
    public void tappedCityIsAnsweredWithCode1AndBackWithCode2() throws Exception {
        Page.Fn answer = page.fn();
        AreaActivity picker = openPicker(answer);
        assertTrue(Phone.visibleTexts(picker).contains("杭州市"));
        // 61 here and 24 below are the item counts that the stub files give for the full list and
        // the district list. Changing those files changes both numbers.
        assertEquals(61, cityList(picker).getAdapter().getItemCount());
        // Clicking the current-city chooser opens the districts in a popup, which the test reads
        // as the app's latest popup window.
        picker.findViewById(R.id.area_kvChoose).performClick();
        PopupWindow districts = shadowOf(phone.app).getLatestPopupWindow();
        assertEquals(24, ((RecyclerView) districts.getContentView().findViewById(R.id.recycler_rcyList)).getAdapter().getItemCount());
        districts.dismiss();

        // The first child of the hot-city list must be Beijing, so the order of the hot list in
        // the stub data decides this check.
        TextView beijing = (TextView) ((RecyclerView) picker.findViewById(R.id.area_rcyCity)).getChildAt(0);
        assertEquals("北京", beijing.getText().toString());
        beijing.performClick();
        phone.settle();
        // cityCode is a JSON number here, while global.city stores it as a string. The expected
        // text fixes both the key order and the number type.
        assertEquals("{\"code\":1,\"cityCode\":110100,\"cityName\":\"北京\"}", answer.last().getJSONObject(0).toString());
        assertTrue(picker.isFinishing());

        // A new callback for the second picker keeps the back result apart from the earlier tap
        // answer.
        Page.Fn back = page.fn();
        picker = openPicker(back);
        // Leaving with back answers code 2 and no city fields.
        picker.onBackPressed();
        phone.settle();
        assertEquals("{\"code\":2}", back.last().getJSONObject(0).toString());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void lettersScrollTheListAndTheLocatedCityIsPicked() throws Exception {
        Page.Fn answer = page.fn();
        AreaActivity picker = openPicker(answer);
        View letters = picker.findViewById(R.id.area_letterView);
        // Before any touch the H group heading is off screen, so the later check shows that the
        // touch scrolled the list.
        assertFalse(showsGroup(cityList(picker), "H"));
        // The letter bar is treated as 26 equal rows starting at A. H has index 7, so 7.5 rows is
        // the middle of its row. For example, a 520 px bar has 20 px rows, giving y = 150.
        float y = letters.getHeight() / 26f * 7.5f; // "H"
        long now = SystemClock.uptimeMillis();
        // One down event both selects the letter and shows a popup containing it.
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        phone.settle();
        PopupWindow letterPop = shadowOf(phone.app).getLatestPopupWindow();
        assertEquals("H", ((TextView) letterPop.getContentView()).getText().toString());
        assertTrue(showsGroup(cityList(picker), "H")); // the first city of H is in view
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        // Lifting the finger hides the letter popup straight away, without running the clock.
        assertFalse(letterPop.isShowing());

        // the picker locates the phone once allowed, and names the city from the area table
        LocationUtilTest.locateDevice(phone);
        // 2003 is the request code the picker uses for fine location. The test delivers the answer
        // itself through onRequestPermissionsResult, since Robolectric shows no permission dialog.
        assertEquals(2003, shadowOf(picker).getLastRequestedPermission().requestCode);
        shadowOf(phone.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        picker.onRequestPermissionsResult(2003, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // 300 ms lets the lookup and geocoding finish.
        phone.run(300);
        TextView located = picker.findViewById(R.id.area_city_i_txtCity);
        // The located row shows the geocoder's locality, while the answer below carries the full
        // city name and the code 330100.
        assertEquals("杭州", located.getText().toString());
        located.performClick();
        assertEquals("{\"code\":1,\"cityCode\":330100,\"cityName\":\"杭州市\"}", answer.last().getJSONObject(0).toString());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aBundleWithoutTheRequestStillOpens() {
        // Started directly, without a page, with a TAG_BUNDLE that holds none of the request keys.
        AreaActivity picker = (AreaActivity) phone.start(new Intent(phone.app, AreaActivity.class).putExtra("TAG_BUNDLE", new Bundle()));
        assertFalse(picker.isFinishing()); // no crash: the screen stays
    }

    /** Whether the list shows the heading of the letter's group (above its first city). */
    private static boolean showsGroup(RecyclerView list, String letter) {
        // Each list row is a LinearLayout whose first child is the group heading.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView heading = (TextView) ((LinearLayout) list.getChildAt(i)).getChildAt(0);
            // isShown leaves out headings that are present in a row but hidden, so only a heading
            // that is actually displayed counts.
            if (heading.isShown() && heading.getText().toString().equals(letter)) {
                return true;
            }
        }
        return false;
    }
}
