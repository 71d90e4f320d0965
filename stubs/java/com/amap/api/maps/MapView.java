/*
 * Stand-in for the AMap 3D map SDK's MapView, which no registry serves (the real one renders map
 * tiles fetched from AMap's servers). A plain view that keeps the camera and the markers it is
 * given (see getMap()) and draws each marker's icon where its position falls relative to the
 * camera target (Web Mercator at the camera's zoom; tilt and bearing are not drawn). No tiles.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {

    private final AMap map = new AMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /** Nothing to resume, pause or release: this view fetches and renders no tiles. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CameraPosition camera = map.getCameraPosition();
        if (camera == null || camera.target == null) {
            return;
        }
        double scale = 256 * Math.pow(2, camera.zoom) * getResources().getDisplayMetrics().density;
        List<Marker> markers = new ArrayList<>(map.getMapScreenMarkers());
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        for (Marker marker : markers) {
            LatLng p = marker.getPosition();
            Bitmap icon = marker.getOptions().getIcon() == null ? null : marker.getOptions().getIcon().getBitmap(getResources());
            if (p == null || icon == null) {
                continue;
            }
            float x = (float) (getWidth() / 2.0 + (x(p) - x(camera.target)) * scale) - marker.getOptions().getAnchorU() * icon.getWidth();
            float y = (float) (getHeight() / 2.0 + (y(p) - y(camera.target)) * scale) - marker.getOptions().getAnchorV() * icon.getHeight();
            canvas.drawBitmap(icon, x, y, null);
        }
    }

    private static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
