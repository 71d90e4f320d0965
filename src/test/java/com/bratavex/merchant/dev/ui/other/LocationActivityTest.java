/*
 * Checks that a page's showLocation and openNavi calls end on the right screen or external app.
 * Each test builds its own Phone and opens a WebActivity page. assertShows then checks the class
 * of the top activity, its visible title, and that the AMap map is centred on the given
 * coordinates and has a single marker there. For openNavi, the installed packages decide where it
 * goes: with none, NaviActivity shows the place; with map apps installed, an intent to one of them
 * is started, and com.autonavi.minimap is preferred over com.baidu.BaiduMap.
 */
package com.bratavex.merchant.dev.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Page;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page shows a place on the map (showLocation) and navigates to it (openNavi). */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    private static Page openPage(Phone phone) {
        Bundle bundle = new Bundle();
        bundle.putString("C_FLAG", "web/html/one.html");
        return Page.of(phone.start(new Intent(phone.app, WebActivity.class).putExtra("TAG_BUNDLE", bundle))
                .getWindow().getDecorView());
    }

    /** The screen on top is of exactly this class and shows the place, titled, on its map. */
    private static void assertShows(Phone phone, Class<?> screen, String name, double lat, double lng) {
        Activity act = phone.top();
        // Compares classes exactly, so a subclass on top would fail.
        assertEquals(screen, act.getClass());
        assertTrue(Phone.visibleTexts(act).contains(name));
        // Both the camera target and the single marker must match to 1e-9 degrees. The page passes
        // the coordinates as strings, and the app parses them.
        AMap map = ((MapView) act.findViewById(R.id.location_mapView)).getMap();
        LatLng target = map.getCameraPosition().target;
        LatLng marker = map.getMapScreenMarkers().get(0).getPosition();
        assertEquals(1, map.getMapScreenMarkers().size());
        for (LatLng at : new LatLng[]{target, marker}) {
            assertEquals(lat, at.latitude, 1e-9);
            assertEquals(lng, at.longitude, 1e-9);
        }
    }

    @Test
    public void showLocationPutsThePlaceOnTheMap() {
        Phone phone = new Phone();
        // The name, latitude and longitude are all passed as strings, as a page passes them.
        openPage(phone).call("showLocation", "西湖文化广场", "30.2741", "120.1551");
        phone.settle();
        assertShows(phone, LocationActivity.class, "西湖文化广场", 30.2741, 120.1551);
    }

    @Test
    public void naviWithoutAMapAppShowsTheDestinationItself() {
        Phone phone = new Phone();
        openPage(phone).call("openNavi", "杭州东站", "30.2906", "120.2126");
        phone.settle();
        // A fresh Phone has no map app installed, so the app's own NaviActivity takes the
        // destination.
        assertShows(phone, NaviActivity.class, "杭州东站", 30.2906, 120.2126);
    }

    @Test
    public void naviHandsTheDestinationToAnInstalledMapApp() {
        Phone phone = new Phone();
        Page page = openPage(phone);
        install(phone, "com.baidu.BaiduMap");
        page.call("openNavi", "杭州东站", "30.2906", "120.2126");
        // getNextStartedActivity removes the intent from the queue, so the later check reads only
        // the second start.
        Intent baidu = shadowOf(phone.app).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        assertEquals("bdapp", baidu.getScheme());
        // The destination is lat,lng followed by the name; the regex accepts any decimal form of
        // the two numbers.
        assertTrue(baidu.getData().getQueryParameter("destination").matches("latlng:[\\d.]+,[\\d.]+\\|name:杭州东站"));

        install(phone, "com.autonavi.minimap"); // AMap comes first when both are there
        page.call("openNavi", "杭州东站", "30.2906", "120.2126");
        Intent amap = shadowOf(phone.app).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        Uri uri = amap.getData();
        // Scheme and host are compared together. The lat and lon parameters keep the strings
        // exactly as the page passed them.
        assertEquals("androidamap://navi", uri.getScheme() + "://" + uri.getHost());
        assertEquals("杭州东站", uri.getQueryParameter("poiname"));
        assertEquals("30.2906", uri.getQueryParameter("lat"));
        assertEquals("120.2126", uri.getQueryParameter("lon"));
    }

    private static void install(Phone phone, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A bare PackageInfo with only a package name is enough for the package manager shadow to
        // list the app as installed.
        shadowOf(phone.app.getPackageManager()).installPackage(info);
    }
}
