/*
 * Stand-in for the AMap location SDK's AMapLocationClientOption, which no registry serves. As in
 * the SDK, locating is continuous and with place names unless set otherwise.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    boolean onceLocation;
    boolean needAddress = true;

    /** true: one fix, then the client stops. */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /** true: fill city, district and address from the device's Geocoder. */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }
}
