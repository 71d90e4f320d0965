/*
 * Stand-in for the AMap location SDK's AMapLocation, which no registry serves: a device position
 * (android.location.Location, as in the SDK) with an error code and the place names the device's
 * Geocoder gave (empty when unknown; the ad code is taken from the Address extras "adcode",
 * since Android's Address has no field for it).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** No location permission or no enabled location provider. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    String city = "";
    String district = "";
    String address = "";
    String adCode = "";

    public AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(int errorCode) {
        super("");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getAdCode() {
        return adCode;
    }
}
