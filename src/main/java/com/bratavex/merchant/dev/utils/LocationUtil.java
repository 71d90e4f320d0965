package com.bratavex.merchant.dev.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One location client for the whole app. Without the location permission it asks for it (code
 * 2003) from the activity or fragment given to getInstance instead of locating.
 */
public class LocationUtil {

    /** result of the last 2003 permission request */
    public static boolean isAllowed;

    private static LocationUtil instance;

    private Context context;
    private AMapLocationClient client;
    /** the activity or fragment that asks for the permission */
    private AMapLocationListener requester;
    private boolean needAddress;

    private LocationUtil(Context context) {
        this.context = context;
        client = new AMapLocationClient(context);
    }

    public static LocationUtil getInstance(Context context, AMapLocationListener requester) {
        return getInstance(context, requester, true);
    }

    /**
     * @param needAddress whether fixes carry city and address names
     */
    public static synchronized LocationUtil getInstance(Context context, AMapLocationListener requester, boolean needAddress) {
        if (instance == null) {
            instance = new LocationUtil(context.getApplicationContext());
        }
        instance.requester = requester;
        instance.needAddress = needAddress;
        return instance;
    }

    /**
     * One fix, delivered to listener.onLocationChanged.
     *
     * @param option null for a single fix as set up by getInstance
     */
    public void startLocation(AMapLocationClientOption option, AMapLocationListener listener) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
            if (requester instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) requester, permissions, 2003);
                return;
            } else if (requester instanceof Fragment) {
                ((Fragment) requester).requestPermissions(permissions, 2003);
                return;
            }
        }
        if (option == null) {
            option = new AMapLocationClientOption();
            option.setOnceLocation(true);
            option.setNeedAddress(needAddress);
        }
        client.setLocationOption(option);
        client.setLocationListener(listener);
        client.startLocation();
    }

    /**
     * @return the last fix, or null
     */
    public AMapLocation getLastLocation() {
        return client.getLastKnownLocation();
    }
}
