/*
 * Stand-in for the AMap 3D map SDK's Marker, which no registry serves. It keeps its options,
 * position and z-index; its map view redraws when they change.
 */
package com.amap.api.maps.model;

import android.view.View;

public class Marker {

    private final View mapView;
    private final MarkerOptions options;
    private LatLng position;
    private float zIndex;

    public Marker(View mapView, MarkerOptions options) {
        this.mapView = mapView;
        this.options = options;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mapView.invalidate();
    }

    public LatLng getPosition() {
        return position;
    }

    /** Markers with a higher z-index are drawn over lower ones. */
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        mapView.invalidate();
    }

    public float getZIndex() {
        return zIndex;
    }

    /** The marker has no title or snippet, so there is no info window to show. */
    public void showInfoWindow() {
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
