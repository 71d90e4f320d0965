/*
 * Stand-in for the AMap 3D map SDK's CameraPosition, which no registry serves. It keeps the target
 * and zoom; the map stand-in draws no tilt or bearing.
 */
package com.amap.api.maps.model;

public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
    }
}
