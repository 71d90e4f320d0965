/*
 * Stand-in for the AMap 3D map SDK's BitmapDescriptorFactory, which no registry serves.
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
