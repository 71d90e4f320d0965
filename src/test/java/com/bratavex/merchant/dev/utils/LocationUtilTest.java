/*
 * Tests the location flow a page starts with asyncFetchLocationInfo: the permission request with
 * code 2003, reading GPS, geocoding, the answer sent to the page's callback, and the global.city
 * and locationInfo values stored afterwards. DeviceGeocoder replaces the platform Geocoder for
 * this class and for any test that names it in its Config, and it answers with one fixed address
 * whatever the coordinates. locateDevice gives GPS a last known position. Tests open the page,
 * then either answer the permission request with answerPermission or grant it beforehand, and
 * advance the clock so the lookup can finish.
 */
package com.bratavex.merchant.dev.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.web.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import host.Page;
import host.Phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page asks for the position (asyncFetchLocationInfo); the located city becomes global.city. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationUtilTest.DeviceGeocoder.class)
public class LocationUtilTest {

    /** The device's geocoder (Robolectric's answers per instance; the app makes a new one per fix). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Returning true tells any caller of isPresent that a geocoder is available.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address place = new Address(Locale.CHINA);
            place.setLocality("杭州");
            place.setSubLocality("西湖区");
            place.setAddressLine(0, "杭州市西湖区文三路90号");
            Bundle codes = new Bundle();
            // The answer's cityCode is taken from this adcode extra; the tests check for 330106.
            codes.putString("adcode", "330106");
            place.setExtras(codes);
            return Collections.singletonList(place);
        }
    }

    /** The device's GPS has a fix at (30.2741, 120.1551). */
    public static void locateDevice(Phone phone) {
        // The location manager shadow holds the provider state and the last known position that
        // the app reads.
        ShadowLocationManager gps = shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        // The provider is enabled as well as given a position.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Both fields are set by openPage and read by answerPermission, so openPage must run first.
     */
    private Activity act;
    private Page page;

    private void openPage(Phone phone) {
        Bundle bundle = new Bundle();
        bundle.putString("C_FLAG", "web/html/one.html");
        act = phone.start(new Intent(phone.app, WebActivity.class).putExtra("TAG_BUNDLE", bundle));
        page = Page.of(act.getWindow().getDecorView());
    }

    /** The person answers the permission dialog the app opened (code 2003). */
    private void answerPermission(Phone phone, boolean grant) {
        PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
        // Checks the request before answering it: code 2003, asking for fine location only.
        assertEquals(2003, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        // Only a grant changes the shadow's permission state, and the result array says the same
        // thing, so the app and the shadow agree.
        if (grant) {
            shadowOf(phone.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        act.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // 300 ms for reading the position and geocoding it after the result.
        phone.run(300);
    }

    @Test
    public void pageIsAnsweredWithThePositionOnceAllowed() throws Exception {
        Phone phone = new Phone();
        locateDevice(phone);
        openPage(phone);
        Page.Fn fn = page.fn();
        page.call("asyncFetchLocationInfo", fn);
        phone.settle();
        // Before the permission answer, the callback has received nothing.
        assertNull(fn.last());

        answerPermission(phone, true);
        JSONObject answer = fn.last().getJSONObject(0);
        // cityName is the sub-locality and cityCode is the adcode, so the answer names the
        // district rather than the city.
        assertEquals("西湖区", answer.getString("cityName"));
        assertEquals("330106", answer.getString("cityCode"));
        assertEquals("杭州市西湖区文三路90号", answer.getString("detailsAddress"));
        assertEquals(30.2741, answer.getDouble("Latitude"), 1e-9);
        assertEquals(120.1551, answer.getDouble("Longitude"), 1e-9);
        // global.city holds exactly the JSON text of the answer.
        assertEquals(answer.toString(), page.result("getCache", "global.city"));
        // locationInfo keeps the locality as cityName and uses lat rather than Latitude.
        JSONObject last = (JSONObject) page.result("locationInfo");
        assertEquals("杭州", last.getString("cityName"));
        assertEquals(30.2741, last.getDouble("lat"), 1e-9);
    }

    /** A later fix in another city than the stored one asks once whether to switch to it. */
    @Test
    public void aFixInAnotherCityAsksToSwitch() throws Exception {
        Phone phone = new Phone();
        locateDevice(phone);
        // Permission is granted beforehand, so no request is made and the lookup starts at once.
        shadowOf(phone.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openPage(phone);
        // The stored code equals the geocoder's adcode, 330106.
        page.call("setCache", "global.city", "{\"cityCode\":\"330106\",\"cityName\":\"西湖区\"}");
        page.call("asyncFetchLocationInfo", page.fn());
        phone.run(300);
        assertNull(ShadowDialog.getLatestDialog()); // the same city

        // With 110101 stored, the located 330106 differs, so a dialog appears; confirming it
        // writes the located city into global.city.
        page.call("setCache", "global.city", "{\"cityCode\":\"110101\",\"cityName\":\"东城区\"}");
        page.call("asyncFetchLocationInfo", page.fn());
        phone.run(300);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.confirm_btnConfirm).performClick();
        assertEquals("330106", new JSONObject((String) page.result("getCache", "global.city")).getString("cityCode"));
    }

    @Test
    public void refusalAndAnOffLocationServiceAreTold() {
        Phone phone = new Phone();
        openPage(phone);
        Page.Fn fn = page.fn();
        page.call("asyncFetchLocationInfo", fn);
        answerPermission(phone, false);
        assertEquals("您没有定位权限，请去权限管理中心开启", ShadowToast.getTextOfLatestToast());

        // The location service is switched off, so even a granted permission ends in the failure
        // toast.
        shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        page.call("asyncFetchLocationInfo", fn);
        answerPermission(phone, true); // allowed, but the phone's location service is off
        assertEquals("定位失败：缺少定位权限或定位服务未开启", ShadowToast.getTextOfLatestToast());
        // Neither failure answers the callback or stores a city.
        assertNull(fn.last());
        assertNull(page.result("getCache", "global.city"));
    }
}
