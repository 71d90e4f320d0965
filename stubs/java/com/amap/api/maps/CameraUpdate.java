/*
 * Stand-in for the AMap 3D map SDK's CameraUpdate, which no registry serves: the camera position
 * a moveCamera goes to.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
