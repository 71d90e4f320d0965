/*
 * Shows a city picker and reports the chosen city through the JsCallback that the app holds under
 * "jsCallback". The bundle gives a located city, a current city and a JSON string with three
 * request bodies. requestData posts each body, and onRequestSuccess turns each reply into AreaInfo
 * lists: the full city list fills the main lettered list, hot cities fill a three-column grid, and
 * districts are kept for the district popup. Picking a city sends code 1 with its id and name,
 * then finishes; leaving by back key, left header action or swipe sends code 2. When the bundle
 * gives no usable city, location is started and onLocationChanged fills the labels.
 */
package com.bratavex.merchant.dev.ui.other;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.safe.JsCallback;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.hy.frame.adapter.IAdapterListener;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyLog;
import com.hy.frame.view.KeyValueView;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.adapter.AreaAdapter;
import com.bratavex.merchant.dev.adapter.AreaCityAdapter;
import com.bratavex.merchant.dev.bean.AreaInfo;
import com.bratavex.merchant.dev.bean.CityInfo;
import com.bratavex.merchant.dev.bean.CityInfoBean;
import com.bratavex.merchant.dev.bean.HotCityInfo;
import com.bratavex.merchant.dev.common.BaseActivity;
import com.bratavex.merchant.dev.ui.pop.DistrictPop;
import com.bratavex.merchant.dev.ui.pop.LetterPop;
import com.bratavex.merchant.dev.utils.ComUtil;
import com.bratavex.merchant.dev.utils.LocationUtil;
import com.bratavex.merchant.dev.utils.MyToast;
import com.bratavex.merchant.dev.view.MyLetterView;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaActivity extends BaseActivity implements IAdapterListener, MyLetterView.OnTouchingLetterChangedListener {
    static public final int FLAG_CITY = 1000;
    private AreaAdapter adapter;
    private AreaCityAdapter hotAdapter;
    private FrameLayout flyCurCity;
    private KeyValueView kvCurCity;
    private KeyValueView kvChoose;
    private TextView txtCity;
    private MyLetterView letterView;
    private RecyclerView rcyCity;
    private com.hy.frame.view.recycler.RecyclerView rcyList;
    /**
     * Current city from bundle key "C_FLAG2"; an id of -1 counts as no city.
     */
    private AreaInfo curCity;
    /**
     * Located city from bundle key "C_FLAG"; each successful location fix replaces it with the
     * result of a lookup by city name.
     */
    private AreaInfo locCity;
    private DistrictPop districtPop;

    private LetterPop letterPop;
    /**
     * Full local city list from ComUtil.getCityList; only requestCityData reads it.
     */
    private List<AreaInfo> cities;
    /**
     * Main list entries; the city-list reply appends to it and nothing here clears it.
     */
    private List<AreaInfo> datas;
    private List<AreaInfo> hotDatas;
    /**
     * Reused for every payload sent through the callback.
     */
    private JSONObject json;
    /**
     * JSON string from bundle key "C_FLAG3", holding the bodies under "citylist", "hotcitylist"
     * and "prefecturelist".
     */
    private String requestJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored callback is cleared in onDestroy, so it must be stored again before each
        // launch.
        callback = (JsCallback) getApp().getValue("jsCallback");
        // Swipe-to-close setup; of the listener methods, only onSlideClosed acts, sending the code
        // 2 payload.
        SlidrConfig config = new SlidrConfig.Builder()
                .edge(true)
                .edgeSize(0.1f)
                .listener(new SlidrListener() {
                    @Override
                    public void onSlideStateChanged(int state) {
                    }

                    @Override
                    public void onSlideChange(float percent) {
                    }

                    @Override
                    public void onSlideOpened() {
                    }

                    @Override
                    public void onSlideClosed() {
                        // 滑动关闭时先回调关闭信息
                        callBack();
                    }
                })
                .build();
        slidr = Slidr.attach(this, config);
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_area;
    }

    @Override
    public void initView() {
        letterView = getView(R.id.area_letterView);
        rcyList = (com.hy.frame.view.recycler.RecyclerView) getView(R.id.recycler_rcyList);
        rcyList.setHeaderResId(R.layout.act_area_header);
        // 收缩列表头
        txtCity = (TextView) getViewAndClick(R.id.area_city_i_txtCity);
        kvCurCity = getView(R.id.area_kvCurCity);
        kvChoose = (KeyValueView) getViewAndClick(R.id.area_kvChoose);
        flyCurCity = getView(R.id.area_flyCurCity);
        rcyCity = getView(R.id.area_rcyCity);
        rcyCity.setLayoutManager(new GridLayoutManager(context, 3));
        // 右侧字母监听
        letterView.setOnTouchingLetterChangedListener(this);
        // All operands are ints, so the division truncates before widening to double; with a 1080
        // px screen and a 30 px margin, (1080 - 150) / 3 = 310 px, one cell of the three-column
        // hot-city grid.
        double width = ((getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize
                (R.dimen.margin_normal) * 5) / 3);
        txtCity.getLayoutParams().width = (int) width;
        kvChoose.setVisibility(View.VISIBLE);
        rcyCity.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        datas = new ArrayList<AreaInfo>();
        initHeaderBack(R.string.city_select, 0);
        Bundle bundle = getBundle();
        // Without a bundle the screen closes and no field below is set.
        if (bundle == null) {
            finish();
        } else {
            if (bundle.containsKey("C_FLAG")) {
                locCity = bundle.getParcelable("C_FLAG");
            }
            if (bundle.containsKey("C_FLAG2")) {
                curCity = bundle.getParcelable("C_FLAG2");
            }
            if (bundle.containsKey("C_FLAG3")) {
                requestJson = bundle.getString("C_FLAG3");
            }
            cities = ComUtil.getCityList(context);
            // 展开列表城市信息设置
            if (curCity != null && curCity.getId() != -1) {
                kvCurCity.setValue(curCity.getName());
                MyLog.d(getClass(), "    " + curCity.getId());
            } else if (locCity != null && locCity.getId() != -1 && !HyUtil.isEmpty(locCity.getName())) {
                kvCurCity.setValue(locCity.getName());
                MyLog.d(getClass(), "    " + locCity.getId());
            } else {
                kvCurCity.setValue("定位中...");
                // 定位
                LocationUtil.getInstance(context, this).startLocation(null, this);
            }
            // 收缩列表城市信息设置
            if (locCity != null && locCity.getId() != -1 && !HyUtil.isEmpty(locCity.getName())) {
                txtCity.setText(locCity.getName());
            } else {
                txtCity.setText("定位中...");
                // 定位
                LocationUtil.getInstance(context, this).startLocation(null, this);
            }
            requestData();
        }
    }

    @Override
    public void requestData() {
        // Without requestJson, or with a malformed one, no list gets loaded.
        if (requestJson == null) return;
        // optString returns an empty string for a missing key, so that request is posted with an
        // empty body; each post is tagged with its API string id, and onRequestSuccess switches on
        // that id.
        try {
            JSONObject json = new JSONObject(requestJson);
            String citylist = json.optString("citylist");
            String hotcitylist = json.optString("hotcitylist");
            String prefecturelist = json.optString("prefecturelist");
            getClient().post(R.string.API_AREAACTIVITY_CITYLIST, citylist, null, null, false);
            getClient().post(R.string.API_AREAACTIVITY_HOTCITYLIST, hotcitylist, null, null, false);
            getClient().post(R.string.API_AREAACTIVITY_PREFECTURECITYLIST, prefecturelist, null, null, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cities whose pid equals id, in list order: an empty list when none match, null
     * when the city list was never loaded.
     */
    private List<AreaInfo> requestCityData(int id) {
        List<AreaInfo> cities2 = null;
        if (cities != null) {
            cities2 = new ArrayList<AreaInfo>();
            for (AreaInfo bbean : cities) {
                if (bbean.getPid() == id) {
                    cities2.add(bbean);
                }
            }
        }
        return cities2;
    }

    @Override
    public void updateUI() {
        showCView();
        // The first call binds the adapter to datas; later calls refresh it with the same list.
        if (adapter == null) {
            adapter = new AreaAdapter(context, datas, this);
            rcyList.setAdapter(adapter);
        } else {
            adapter.refresh(datas);
        }
    }

    public void updateHotUI() {
        showCView();
        // Same pattern as updateUI for the hot-city grid; hotDatas is rebuilt on each reply before
        // this is called.
        if (hotAdapter == null) {
            hotAdapter = new AreaCityAdapter(context, hotDatas, this);
            hotAdapter.setDividerSize(getResources().getDimensionPixelSize(R.dimen.margin_default));
            rcyCity.setAdapter(hotAdapter);
        } else {
            hotAdapter.refresh(hotDatas);
        }
    }

    @Override
    public void onViewClick(View v) {
        MyLog.d(getClass(), "onViewClick");
        switch (v.getId()) {
            case R.id.area_kvChoose:
                showDistrictPop();
                break;
            // 城市定位
            case R.id.area_city_i_txtCity:
                // Tapping the located city picks it, as a tap in the lists does.
                if (locCity != null) {
                    onViewClick(0, locCity, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLeftClick() {
        callBack();
        finish();
    }

    /**
     * Sends {"code":2}; any exception is only printed, so callers still go on to finish.
     */
    public void callBack() {
        try {
            json = new JSONObject();
            json.put("code", 2);
            callback.apply(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击返回键
     */
    @Override
    public void onBackPressed() {
        // Sends the payload before the default handling closes the screen.
        callBack();
        super.onBackPressed();
    }

    @Override
    public void onViewClick(int id, Object obj, int position) {
        MyLog.d(getClass(), "onViewClick2");

        // obj must be an AreaInfo; id and position are not read.
        AreaInfo area = (AreaInfo) obj;
        try {
            json = new JSONObject();
            // For a city with id 12 named "Hangzhou" the payload is
            // {"code":1,"cityCode":12,"cityName":"Hangzhou"}.
            json.put("code", 1);
            json.put("cityCode", area.getId());
            json.put("cityName", area.getName());
            callback.apply(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backLast(area);
    }

    /**
     * Only finishes; the area argument is not read.
     */
    private void backLast(AreaInfo area) {
        finish();
    }

    // 右侧字母监听
    @Override
    public void onTouchingLetterEnd() {
        MyLog.d(getClass(), "onTouchingLetterEnd");

        // Hides the letter popup when the finger leaves the letter bar.
        if (letterPop != null && letterPop.isShowing()) {
            letterPop.dismiss();
        }
    }

    @Override
    public void onTouchingLetterChanged(String s, float centerY, float width) {
        MyLog.d(getClass(), "onTouchingLetterChanged");
        showLetterPop(s);
        // Lowercased so it matches the lowercased pinyin_first values compared in scrollLetter.
        scrollLetter(s.toLowerCase());
    }

    /**
     * Scrolls to the first entry whose pinyin initial matches, and only when the list has at least
     * six entries; for entries starting a, b, b and the letter "B", it scrolls to index 1. With no
     * match, the list stays put.
     */
    private void scrollLetter(String firstLetter) {
        if (!HyUtil.isEmpty(datas) && (datas.size() >= 6)) {
            int _size = datas.size();
            for (int i = 0; i < _size; i++) {
                if (TextUtils.equals(datas.get(i).getPinyin_first().toLowerCase(), firstLetter)) {
                    rcyList.getRecyclerView().scrollToPosition(i);
                    return;
                }
            }
        }
    }

    private void showLetterPop(String words) {
        // The popup is built once and reused for each letter.
        if (letterPop == null) {
            letterPop = new LetterPop(context);
        }
        letterPop.show(getMainView(), words);
    }

    private void showDistrictPop() {
        if (districtPop == null) {
            districtPop = new DistrictPop(context);
        }
        // Shows the districts from the prefecture reply.
        districtPop.show(kvChoose, districtDatas);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // On success, the labels are overwritten only when no usable located city was given, and
        // the expanded label only when there is also no current city; locCity is replaced in both
        // cases. On failure, a toast shows the text for the error code.
        if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            if (locCity == null || locCity.getId() == -1 || HyUtil.isEmpty(locCity.getName())) {
                txtCity.setText(amapLocation.getCity());
                // 展开列表当前城市
                if (curCity == null || curCity.getId() == -1) {
                    kvCurCity.setValue(amapLocation.getCity());
                }
            }
            locCity = ComUtil.queryAreaByCityName(context, amapLocation.getCity());
        } else {
            MyToast.show(context, ComUtil.getLocationError(amapLocation.getErrorCode()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        switch (requestCode) {
            // Request code 2003 restarts location only if fine location is now granted; the
            // permission is checked again instead of reading grantResults.
            case 2003:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager
                        .PERMISSION_GRANTED) {
                    MyLog.d("获取权限成功，正在定位中");
                    LocationUtil.getInstance(context, this).startLocation(null, this);
                } else {
                    MyToast.show(context, "您没有定位权限，请去权限管理中心开启");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Districts from the prefecture reply; null until that reply arrives.
     */
    private List<AreaInfo> districtDatas;

    @Override
    public void onRequestSuccess(ResultInfo result) {
        // Uses the reply's "data" field; if the reply does not parse, the raw string is used as it
        // is.
        String resultJson = result.getObj().toString();
        try {
            resultJson = new JSONObject(resultJson).getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (result.getRequestCode()) {
            case R.string.API_AREAACTIVITY_CITYLIST:
                // The "data" value is parsed into CityInfo; each string id goes through
                // Integer.valueOf, which throws on a non-numeric id.
                CityInfo cityInfo = new Gson().fromJson(resultJson, CityInfo.class); // json转实体类
                List<CityInfoBean> list = cityInfo.getInfo();
                int n1 = list.size();
                CityInfoBean bean;
                AreaInfo areaInfo;
                for (int i = 0; i < n1; i++) {
                    bean = list.get(i);
                    areaInfo = new AreaInfo();
                    areaInfo.setId(Integer.valueOf(bean.getId()));
                    areaInfo.setName(bean.getName());
                    areaInfo.setPinyin(bean.getPhonetic());
                    areaInfo.setPinyin_first(bean.getPhonetic_first());
                    datas.add(areaInfo);
                }
                updateUI();
                break;
            case R.string.API_AREAACTIVITY_HOTCITYLIST:
                // The reply is a bare array, so it is wrapped as {"A":[...]} to let Gson fill
                // HotCityInfo's A list; [{"id":"5"}] becomes {"A":[{"id":"5"}]}.
                resultJson = "{\"A\":" + resultJson + "}";
                HotCityInfo hotcityInfo = new Gson().fromJson(resultJson, HotCityInfo.class); // json转实体类
                List<HotCityInfo.ABean> hotList = hotcityInfo.getA();
                n1 = hotList.size();
                HotCityInfo.ABean hotBean;
                hotDatas = new ArrayList<AreaInfo>();
                for (int i = 0; i < n1; i++) {
                    hotBean = hotList.get(i);
                    areaInfo = new AreaInfo();
                    areaInfo.setId(Integer.valueOf(hotBean.getId()));
                    areaInfo.setName(hotBean.getName());
                    areaInfo.setPinyin(hotBean.getPhonetic());
                    areaInfo.setPinyin_first(hotBean.getPhoneticFirst());
                    hotDatas.add(areaInfo);
                }
                updateHotUI();
                break;
            case R.string.API_AREAACTIVITY_PREFECTURECITYLIST:
                // The same wrapping as for hot cities; the districts are only stored, and the
                // popup reads them the next time it is shown.
                resultJson = "{\"A\":" + resultJson + "}";
                hotcityInfo = new Gson().fromJson(resultJson, HotCityInfo.class); // json转实体类
                List<HotCityInfo.ABean> prefectureList = hotcityInfo.getA();
                n1 = prefectureList.size();
                HotCityInfo.ABean districtBean;
                districtDatas = new ArrayList<AreaInfo>();
                for (int i = 0; i < n1; i++) {
                    districtBean = prefectureList.get(i);
                    areaInfo = new AreaInfo();
                    areaInfo.setId(Integer.valueOf(districtBean.getId()));
                    areaInfo.setName(districtBean.getName());
                    areaInfo.setPinyin(districtBean.getPhonetic());
                    areaInfo.setPinyin_first(districtBean.getPhoneticFirst());
                    districtDatas.add(areaInfo);
                }
                break;
        }
    }

    @Override
    public void onRequestError(ResultInfo result) {
    }

    @Override
    protected void onDestroy() {
        // Removes the stored callback; onCreate reads it again on the next launch.
        getApp().putValue("jsCallback", null);
        super.onDestroy();
    }
}
