/*
 * Shows a single location marker on a map, either for a coordinate passed in by the caller or for
 * the device's own position. After the base class's layout setup, initView configures the map and
 * initData picks the source. If the bundle carries a title and a LatLng, that point is shown
 * directly; otherwise a location request is started and each result arrives in onLocationChanged.
 * Both paths end in showCurLocation, which moves the camera and reuses one marker. The lifecycle
 * overrides forward each event to the MapView so the map renders and releases its resources in
 * step with the activity.
 */
package com.bratavex.merchant.dev.ui.other;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.hy.frame.util.MyLog;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.common.BaseActivity;
import com.bratavex.merchant.dev.utils.LocationUtil;
import com.bratavex.merchant.dev.utils.MyToast;

/**
 * 地图定位
 */

public class LocationActivity extends BaseActivity implements AMapLocationListener {


    /**
     * Assigned in initView; the lifecycle forwards below all dereference it.
     */
    private MapView mapView;
    private AMap aMap;

    private Marker locMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView must already be set by initView at this point, or this call throws.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_location;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.app_name, 0);
        setTitle("当前定位");

        mapView = getView(R.id.location_mapView);

        // The map is taken from the view once and kept, so showCurLocation can move the camera and
        // add markers later.
        aMap = mapView.getMap();
        // 隐藏交通状况
        aMap.setTrafficEnabled(false);
        //设置地图类型，这里是普通类型的
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        //设置定位模式
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    @Override
    public void initData() {

        // A point is shown only when both keys are present; with either one missing the device
        // location is requested instead.
        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("C_FLAG") && bundle.containsKey("C_FLAG2")) {

            setTitle(bundle.getString("C_FLAG"));

            LatLng location = bundle.getParcelable("C_FLAG2");

            showCurLocation(location);

        } else {
            // This activity is passed as the listener, so fixes come back through
            // onLocationChanged.
            LocationUtil.getInstance(getApplicationContext(), this, true).startLocation(null, this);
        }


    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }


    @Override
    public void onViewClick(View v) {

    }


    /**
     * A failed fix only shows a toast; the camera and any existing marker stay where they were.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // 我的定位信息
        // 定位 0：成功
        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

            // A fix that arrives before the view is set is dropped.
            if (mapView != null) {
                showCurLocation(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
            }

        } else {
            MyToast.show(context, "定位失败");
        }
    }

    /**
     * Moves the camera onto the point and places the single marker there; it is safe to call
     * repeatedly, as each later call only moves the same marker.
     */
    private void showCurLocation(LatLng latlng) {
        // The CameraPosition arguments are target, zoom 15, tilt 30 degrees and bearing 0, so the
        // view is a close, slightly tilted street level with north up.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 15, 30, 0)));

        // The marker is created only on the first call and reused afterwards, so repeated fixes
        // never stack markers.
        if (locMarker == null) {
            MarkerOptions options = new MarkerOptions();
            // Anchoring at (0.5, 0.5) centres the icon on the coordinate rather than placing its
            // bottom edge there.
            options.anchor(0.5f, 0.5f);
            options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ico_location_cur));

            locMarker = aMap.addMarker(options);
        }

        locMarker.setPosition(latlng);
        // A high z-index draws this marker above other overlays.
        locMarker.setZIndex(999);
        locMarker.showInfoWindow();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2003:
                // The permission is checked again directly instead of reading grantResults; a
                // grant is only logged and no new location request is made here.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d("获取权限成功，请重新定位");
                } else {
                    MyToast.show(context, "您没有定位权限，请去权限管理中心开启");
                }
                break;
        }
    }
}
