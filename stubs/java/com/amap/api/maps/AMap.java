/*
 * Stand-in for the AMap 3D map SDK's AMap (the map controller of a MapView), which no registry
 * serves. It keeps the camera and the markers; the stand-in draws one plain style, so the traffic
 * layer, map type and my-location type settings change nothing.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int LOCATION_TYPE_LOCATE = 1;

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera;

    AMap(MapView view) {
        this.view = view;
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
    }

    public void setMyLocationType(int type) {
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        view.invalidate();
    }

    /** The camera last moved to, or null. */
    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(view, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** The markers added, in order. */
    public List<Marker> getMapScreenMarkers() {
        return markers;
    }
}
