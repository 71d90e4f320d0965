/*
 * Stand-in for the AMap location SDK's AMapLocationClient, which no registry serves (and whose
 * real one asks AMap's servers). It locates with the device: the position comes from Android's
 * LocationManager (the freshest last known fix of the enabled providers, then updates every 2 s),
 * the place names from Android's Geocoder, looked up off the main thread. Results reach the
 * listener on the main thread. Without a location permission or an enabled provider the listener
 * gets error 12.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    /** The last location any client delivered. */
    private static AMapLocation lastLocation;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.onceLocation) {
                stopLocation();
            }
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            post(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager == null ? null : manager.getProviders(true);
        if (providers == null || providers.isEmpty()) {
            post(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION));
            return;
        }
        try {
            Location best = null;
            for (String provider : providers) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
            if (best != null) {
                deliver(best);
                if (option.onceLocation) {
                    return;
                }
            }
            started = true;
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, 2000, 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            stopLocation();
            post(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION));
        }
    }

    public void stopLocation() {
        if (started) {
            started = false;
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
        }
    }

    /** The last location delivered to any client, or null. */
    public AMapLocation getLastKnownLocation() {
        return lastLocation;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** Names the fix (off the main thread, Geocoder may ask the network) and posts it. */
    private void deliver(Location fix) {
        final AMapLocation location = new AMapLocation(fix);
        if (!option.needAddress || !Geocoder.isPresent()) {
            post(location);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> found = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address a = found.get(0);
                        location.city = a.getLocality() != null ? a.getLocality() : nonNull(a.getAdminArea());
                        location.district = a.getSubLocality() != null ? a.getSubLocality() : nonNull(a.getSubAdminArea());
                        location.address = nonNull(a.getAddressLine(0));
                        // Android's Address has no administrative code field; a geocoder that
                        // knows it gives it in its extras
                        if (a.getExtras() != null) location.adCode = a.getExtras().getString("adcode", "");
                    }
                } catch (Exception e) {
                    // no names: the position alone is still delivered
                }
                post(location);
            }
        }).start();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private void post(final AMapLocation location) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    lastLocation = location;
                }
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
