/*
 * Gives pages loaded in a WebView access to native features. Each @JavascriptInterface method
 * turns JSON or string arguments into dialogs, screen launches, header and search-bar changes,
 * payments, camera and album picks, uploads, broadcasts or cache reads. An instance is built
 * around a single host: a BaseActivity, a BaseFragment or a plain Context. getContext picks
 * whichever was given, and many methods branch on act and fragment. Replies that come later travel
 * through JsCallback objects, which are stored on the host with setCallback, placed in the
 * application value map under "jsCallback", or applied from dialog and view listeners. Screens of
 * this app are opened through the private startAct overloads.
 */
package com.bratavex.merchant.dev.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.safe.JsCallback;
import android.webkit.safe.JsCallback.JsCallbackException;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.hy.frame.common.BaseDialog;
import com.hy.frame.util.CameraUtil;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyLog;
import com.hy.frame.util.MyShare;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.bean.AreaInfo;
import com.bratavex.merchant.dev.bean.ImageInfo;
import com.bratavex.merchant.dev.bean.ShareInfo;
import com.bratavex.merchant.dev.bean.UserInfo;
import com.bratavex.merchant.dev.common.BaseActivity;
import com.bratavex.merchant.dev.common.BaseFragment;
import com.bratavex.merchant.dev.common.MyApplication;
import com.bratavex.merchant.dev.service.DownLoadFileService;
import com.bratavex.merchant.dev.ui.LoginWebActivity;
import com.bratavex.merchant.dev.ui.dialog.ConfirmDialog;
import com.bratavex.merchant.dev.ui.dialog.ShareDialog;
import com.bratavex.merchant.dev.ui.dialog.WebDialog;
import com.bratavex.merchant.dev.ui.other.AreaActivity;
import com.bratavex.merchant.dev.ui.other.ImageActivity;
import com.bratavex.merchant.dev.ui.other.LocationActivity;
import com.bratavex.merchant.dev.ui.other.NaviActivity;
import com.bratavex.merchant.dev.ui.qrcode.QrcodeActivity;
import com.bratavex.merchant.dev.utils.ComUtil;
import com.bratavex.merchant.dev.utils.HeaderUtils;
import com.bratavex.merchant.dev.utils.LocationUtil;
import com.bratavex.merchant.dev.utils.MyToast;
import com.bratavex.merchant.dev.utils.PayUtil;
import com.bratavex.merchant.dev.utils.ShareUtil;
import com.bratavex.merchant.dev.utils.WebCacheShare;
import com.bratavex.merchant.dev.utils.pay.SignUtils;
import com.bratavex.merchant.dev.utils.pay.WxPayInfo;
import com.bratavex.merchant.dev.view.BottomPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注入到 WebView 中供 H5 页面调用的本地接口
 */

public class MyJavascriptInterface {

    public static final int FLAG_WINDOW_CLOSE = 990;

    /**
     * Set only by the BaseActivity constructor. Payment, broadcasts, closeWindow, closeLogin and
     * closeEdgeGesture act only when this is non-null.
     */
    BaseActivity act;
    /**
     * Set only by the BaseFragment constructor. When present, it supplies the context through
     * getContext(), the header and search views, and the callback slot.
     */
    BaseFragment fragment;

    /**
     * Set only by the Context constructor. getContext falls back to it when act and fragment are
     * both null.
     */
    private Context context;
    /**
     * Receives refresh, scroll and reload requests. It stays null until setListener runs, and
     * until then the forwarding methods do nothing and isScrollBottom reports false.
     */
    private IMyJsListener listener;

    /**
     * 构造函数
     * @param act
     */
    @SuppressLint("JavascriptInterface")
    public MyJavascriptInterface(BaseActivity act) {
        // Each constructor assigns exactly one of act, fragment and context and leaves the other
        // two null. The constructor chosen therefore decides which branch every later method
        // takes.
        this.act = act;
    }

    @SuppressLint("JavascriptInterface")
    public MyJavascriptInterface(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("JavascriptInterface")
    public MyJavascriptInterface(Context context) {
        this.context = context;
    }

    // 获取上下文
    public Context getContext(){
        // The order of preference is act, then the fragment's own context, then the plain context.
        // With the Context constructor both host fields are null, so the final return is reached.
        if(act != null){
            return act;
        }else if(fragment != null){
            return fragment.getContext();
        }
        return context;
    }

    // 设置监听
    public void setListener(IMyJsListener listener) {
        this.listener = listener;
    }
    public IMyJsListener getListener() {
        return listener;
    }

    @JavascriptInterface
    public JSONObject deviceInfo() {
        // A new object is built on every call. It holds a fixed app version string, Build.MODEL,
        // the numeric SDK level (for example 23 on Android 6.0) and the constant "Android". A
        // JSONException during a put is only printed, so the page may get a partly filled object.
        JSONObject json = new JSONObject();
        try {
            json.put("appVersion","1.03.1601");
            json.put("sysName", android.os.Build.MODEL);
            json.put("sysVersion", android.os.Build.VERSION.SDK_INT);
            json.put("deviceType","Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @JavascriptInterface
    public JSONObject locationInfo() {
        // This method only reads the last fix held by LocationUtil; nothing here starts a new
        // lookup. Until a fix exists, lastLocation is null and the page receives null.
        LocationUtil locationUtil = LocationUtil.getInstance(getContext(),null);
        AMapLocation lastLocation = locationUtil.getLastLocation();
        if(lastLocation != null){
            JSONObject json = new JSONObject();
            try {
                // The keys are sent exactly as written, including "adress", so renaming any of
                // them changes what pages read.
                json.put("cityName", lastLocation.getCity());
                json.put("cityCode", lastLocation.getAdCode());
                json.put("adress", lastLocation.getAddress());
                json.put("lat", lastLocation.getLatitude());
                json.put("lng", lastLocation.getLongitude());
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Null is returned both when no fix is cached and when a put throws.
        return null;
    }

    @JavascriptInterface
    public void asyncFetchLocationInfo(final JsCallback callback) {
        // The callback is stored on the host before startLocation is called with that same host,
        // so the host already holds it by the time startLocation runs. An instance built from a
        // plain Context does nothing, and its callback is never applied.
        if(fragment != null){
            fragment.setCallback(callback);
            LocationUtil locationUtil = LocationUtil.getInstance(getContext(),fragment);
            locationUtil.startLocation(null,fragment);
        }else if (act != null) {
            act.setCallback(callback);
            LocationUtil locationUtil = LocationUtil.getInstance(getContext(),act);
            locationUtil.startLocation(null,act);
        }
    }

    @JavascriptInterface
    public JSONObject userInfo() {
        // Only an activity or fragment host can supply a user. With the plain-Context constructor,
        // user stays null and the method returns null.
        UserInfo user = null;
        if(act != null){
            user = act.getUserInfo();
        }else if(fragment != null){
            user = fragment.getUserInfo();
        }

        if(user != null){
            try {
                // The bean is serialised with Gson and parsed back, so the page sees the field
                // names Gson writes. If parsing fails, the error is printed and the method falls
                // through to null.
                return new JSONObject(new Gson().toJson(user));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @JavascriptInterface
    public int statusBarHeight() {
        // The host reports the status bar height in pixels, and HyUtil.px2dip converts it before
        // it reaches the page. An instance built from a plain Context reports 0.
        if(act != null){
            return HyUtil.px2dip(getContext(),act.getStatusBarHeight());
        }else if(fragment != null){
            return HyUtil.px2dip(getContext(),fragment.getStatusBarHeight());
        }
        return 0;
    }

    @JavascriptInterface
    public int navigationBarHeight() {
        // 4.4及以上导航栏高度需加上状态栏高度
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // From KITKAT (API 19) on, the result is the R.dimen.header_height value plus
            // statusBarHeight(), both in dp, so it covers both bars. Older versions return only
            // the header height.
            return HyUtil.px2dip(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.header_height)) + statusBarHeight();
        }

        return HyUtil.px2dip(getContext(),getContext().getResources().getDimensionPixelSize(R.dimen.header_height));
    }

    @JavascriptInterface
    public void showLocation(String adrr,String lat,String lng) {
        try {
            // Double.parseDouble throws on a null or non-numeric lat or lng; the catch prints it
            // and no screen opens. The address goes under "C_FLAG" and the LatLng under "C_FLAG2",
            // and startAct nests this bundle under "TAG_BUNDLE".
            Bundle bundle = new Bundle();
            bundle.putString("C_FLAG", adrr);
            bundle.putParcelable("C_FLAG2", new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
            startAct(LocationActivity.class,bundle);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openNavi(String adrr,String lat,String lng) {
        try {
            // 高德地图
            boolean isAmap = HyUtil.checkPackage(getContext(),"com.autonavi.minimap");
            if(isAmap){
                // The navigation URI is built by joining the address with the raw lat and lng
                // strings. setPackage pins the resulting intent to the package that was just found
                // installed.
                Intent intent = Intent.parseUri("androidamap://navi?sourceApplication=" + getContext().getString(R.string.app_name) + "&poiname=" + adrr +"&lat=" + lat + "&lon=" + lng + "&dev=1&style=2", Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.autonavi.minimap");
                getContext().startActivity(intent);
                return;
            }

            // 百度地图
            boolean isBaidu = HyUtil.checkPackage(getContext(),"com.baidu.BaiduMap");
            if(isBaidu){
                // The converter is told the input is in the BAIDU system, and convert() returns
                // the point in the AMap system. That converted point, not the page's raw values,
                // goes into the direction URI.
                CoordinateConverter converter = new CoordinateConverter(getContext());
                converter.from(CoordinateConverter.CoordType.BAIDU);
                converter.coord(new DPoint(Double.parseDouble(lat), Double.parseDouble(lng)));
                DPoint desLatLng = converter.convert();

                // An intent: URI names its own scheme and package inside the "#Intent;...;end"
                // section, so parseUri returns an intent already aimed at that package.
                Intent intent = Intent.parseUri("intent://map/direction?destination=latlng:"+desLatLng.getLatitude()+","+desLatLng.getLongitude()+"|name:"+adrr+"&mode=driving#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                return;
            }

            // 未安装以上地图应用时使用内置导航
            Bundle bundle = new Bundle();
            // The bundle has the same shape as in showLocation, so the same lat/lng parse failures
            // stop this fallback launch too.
            bundle.putString("C_FLAG", adrr);
            bundle.putParcelable("C_FLAG2", new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
            startAct(NaviActivity.class, bundle);
        } catch(Exception e){
            // This catch covers number-format, URI-syntax and activity-not-found errors alike. In
            // every case the page gets no signal that nothing opened.
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showInfoMessage(String message) {
        MyToast.show(getContext(),message);
    }

    @JavascriptInterface
    public void alert(JSONObject json) {
        // No callback is passed, so closing this alert reports nothing back to the page.
        this.alert(json, null);
    }

    @JavascriptInterface
    public void alert(JSONObject json, final JsCallback callback) {
        try {
            // The page's JSONObject is changed in place. Any "confirm" label it sent is
            // overwritten with R.string.confirm, and "hideCancel" is forced to true, which turns
            // the general confirm dialog into a one-button alert.
            json.put("confirm",getContext().getString(R.string.confirm));
            json.put("hideCancel",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // No cancel callback is passed, so cancelling an alert never reaches the page.
        this.confirm(json,callback,null);
    }

    @JavascriptInterface
    public void confirm(JSONObject json) {
        // The shorter overloads fill the missing callbacks with null. A null callback means the
        // matching listener is never installed on the dialog.
        this.confirm(json, null,null);
    }

    @JavascriptInterface
    public void confirm(JSONObject json, final JsCallback confirmCallback) {
        this.confirm(json, confirmCallback,null);
    }

    @JavascriptInterface
    public void confirm(JSONObject json, final JsCallback confirmCallback, final JsCallback cancelCallback) {
        try {
            // Each text falls back to a string resource when its key is absent. Any JSONException
            // ends the method before the dialog is built; for example, "hideCancel":"yes" makes
            // getBoolean throw, since it accepts only a boolean or the strings true and false, and
            // no dialog appears.
            String title = json.has("title") ? json.getString("title") : getContext().getString(R.string.dlg_title);
            String message = json.has("message") ? json.getString("message") : getContext().getString(R.string.dlg_message);
            String confirm = json.has("confirm") ? json.getString("confirm") : getContext().getString(R.string.dlg_confirm);
            String cancel = json.has("cancel") ? json.getString("cancel") : getContext().getString(R.string.dlg_cancel);
            boolean hideCancel = false;
            if(json.has("hideCancel")){
                hideCancel = json.getBoolean("hideCancel");
            }

            confirm(title,message,confirm,cancel,hideCancel,confirmCallback,cancelCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void confirm(String title, String message, String confirm, String cancel, boolean hideCancel, final JsCallback confirmCallback, final JsCallback cancelCallback){
        // Confirming sends the string "confirm" to confirmCallback. The cancel listener sends
        // "cancel" and runs only when the dialog is cancelled, which Android treats separately
        // from a plain dismiss.
        ConfirmDialog dlg = new ConfirmDialog(getContext(), title, message, confirm, cancel, hideCancel);
        if(confirmCallback != null){
            dlg.setListener(new BaseDialog.IConfirmListener() {
                @Override
                public void onDlgConfirm(BaseDialog baseDialog) {
                    try {
                        confirmCallback.apply("confirm");
                    } catch (JsCallback.JsCallbackException je) {
                        je.printStackTrace();
                    }
                }
            });
        }
        if(cancelCallback != null){
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    try {
                        cancelCallback.apply("cancel");
                    } catch (JsCallback.JsCallbackException je) {
                        je.printStackTrace();
                    }
                }
            });
        }
        dlg.show();
    }

    @JavascriptInterface
    public void showLoading() {
        // The message is the R.string.empty resource, so the loading dialog opens with that text.
        this.showLoading(getContext().getString(R.string.empty));
    }

    @JavascriptInterface
    public void showLoading(String message) {
        // This is logged at error level through MyLog. Both host branches are checked on their
        // own, but the constructors set at most one of them, so at most one dialog opens.
        MyLog.e(this.getClass(),"showLoading");

        if(act != null){
            act.showLoadingDlg(message);
        }

        if(fragment != null){
            fragment.showLoadingDlg(message);
        }
    }

    @JavascriptInterface
    public void closeLoading() {
        MyLog.e(this.getClass(),"closeLoading");

        // This mirrors showLoading: whichever host is set closes its loading dialog, and a
        // plain-Context instance does nothing.
        if(act != null){
            act.closeLoadingDlg();
        }
        
        if(fragment != null){
            fragment.closeLoadingDlg();
        }
    }

    @JavascriptInterface
    public void showLayer(JSONObject json) {
        this.showLayer(json, null);
    }

    @JavascriptInterface
    public void showLayer(JSONObject json, final JsCallback confirmCallback) {
        try {
            // width and height are read as strings and parsed with Float.valueOf, so "0.8" gives
            // 0.8f. A missing key throws JSONException and nothing is shown. A non-numeric string
            // throws NumberFormatException, which this catch does not cover, so it leaves the
            // method.
            float width = Float.valueOf(json.getString("width"));
            float height = Float.valueOf(json.getString("height"));
            String path = json.getString("path");

            WebDialog dlg = new WebDialog(getContext(),width,height,path);
            // Only a confirm listener is installed, and it sends "confirm". No cancel path reports
            // back to the page.
            if(confirmCallback != null){
                dlg.setListener(new BaseDialog.IConfirmListener() {
                    @Override
                    public void onDlgConfirm(BaseDialog baseDialog) {
                        try {
                            confirmCallback.apply("confirm");
                        } catch (JsCallback.JsCallbackException je) {
                            je.printStackTrace();
                        }
                    }
                });
            }
            dlg.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void pushUrl(JSONObject json) {
        try {
            // The URL is turned into the extras bundle by
            // ComUtil.networkingProtocoltCanDealWithHttp. optInt returns 0 when requestCode is
            // absent or not a number, and startAct then uses a plain startActivity. A code such as
            // 5 makes the result come back to the host.
            Bundle bundle = ComUtil.networkingProtocoltCanDealWithHttp(getContext(), json.getString("url"));
            startAct(WebActivity.class, bundle, json.optInt("requestCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void closeWindow() {
        // Only an activity host is finished; fragment and plain-Context instances ignore the call.
        if(act != null){
            act.finish();
        }
    }

    @JavascriptInterface
    public void jumpLogin() {
    }

    @JavascriptInterface
    public void setCache(String name, String json) {
        // json is already a String, so toString() returns the same value, and a null json throws
        // NullPointerException here. The value is stored in WebCacheShare under name, the same
        // store getCache and removeCache use.
        String value = json.toString();
        WebCacheShare.get(getContext()).putString(name, value);
    }

    @JavascriptInterface
    public String getCache(String name) {
        // This returns whatever WebCacheShare holds for name. selectAreaViewController reads its
        // "global.city" entry from this same store.
        return WebCacheShare.get(getContext()).getString(name);
    }

    @JavascriptInterface
    public void removeCache(String name) {
        WebCacheShare.get(getContext()).remove(name);
    }

    @JavascriptInterface
    public void openRefresh() {
        // Refresh control is handed to the listener. openRefresh, closeRefresh and endRefresh are
        // dropped silently when no listener is set.
        if (listener != null) {
            listener.openRefresh();
        }
    }

    @JavascriptInterface
    public void closeRefresh() {
        if (listener != null) {
            listener.closeRefresh();
        }
    }

    @JavascriptInterface
    public void endRefresh() {
        if (listener != null) {
            listener.endRefresh();
        }
    }

    @JavascriptInterface
    public boolean isScrollBottom() {
        if(listener != null){
            return listener.isScrollBottom();
        }
        return false;
    }

    @JavascriptInterface
    public void openShareViewer(JSONObject json) {
        // title, message, url and thumb each default to an empty string when the key is absent. If
        // a JSONException occurs partway, the fields after it keep whatever the ShareInfo
        // constructor gave them.
        ShareInfo shareInfo = new ShareInfo();

        try {
            if(json.has("title")){
                shareInfo.setTitle(json.getString("title"));
            }else{
                shareInfo.setTitle("");
            }
            if(json.has("message")){
                shareInfo.setMessage(json.getString("message"));
            }else{
                shareInfo.setMessage("");
            }
            if(json.has("url")){
                shareInfo.setUrl(json.getString("url"));
            }else{
                shareInfo.setUrl("");
            }
            if(json.has("thumb")){
                shareInfo.setThumb(json.getString("thumb"));
            }else{
                shareInfo.setThumb("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The cast requires getContext() to return an Activity. For a fragment host that is the
        // fragment's context, and for the Context constructor a context that is not an Activity
        // makes the cast throw ClassCastException.
        ShareDialog dlg = new ShareDialog((Activity) getContext(),shareInfo);
        dlg.show();
    }

    @JavascriptInterface
    public void openThirdPartyLogins(JSONObject json,final JsCallback jsCallback) {
        // 页面在标签页里时由所在的 Activity 登录
        BaseActivity act = this.act != null ? this.act : (BaseActivity) fragment.getActivity();
        // The callback is marked permanent and stored in the application value map under
        // "jsCallback", so code outside this class can fetch it later by that key. The values 1 to
        // 3 each start one ShareUtil login. Any other value, including the 0 used when "login" is
        // absent, starts nothing but still leaves the callback stored.
        jsCallback.setPermanent(true);
        act.getApp().putValue("jsCallback", jsCallback);
        switch (json.optInt("login",0)){
            case 1:
                ShareUtil.loginToQQ(act);
                break;
            case 2:
                ShareUtil.loginToWx(act);
                break;
            case 3:
                ShareUtil.loginToSina(act);
                break;
            default:
                break;
        }
    }

    @JavascriptInterface
    public void openImageBrowser(JSONObject json) {
        try {
            // "pics" is required; if it is missing, JSONException is thrown and nothing opens.
            // Each entry is read as a string and wrapped in an ImageInfo in page order, and
            // picIndex defaults to 0. For example, three URLs with picIndex 2 open on the third
            // image.
            JSONArray array = json.getJSONArray("pics");

            ArrayList<ImageInfo> datas = new ArrayList<>();
            int size = array.length();
            for (int i = 0; i < size; i++) {
                datas.add(new ImageInfo(array.getString(i)));
            }

            int index = 0;
            if(json.has("picIndex")){
                index = json.getInt("picIndex");
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(ImageActivity.TAG_DATA,datas);
            bundle.putInt(ImageActivity.TAG_INDEX,index);
            startAct(ImageActivity.class, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    /**
     * 保存图片
     */
    public void saveTheImageToPhotoLibrary(JSONObject json,final JsCallback callback) {
        try {
            // The permission check runs only for the host that is set, because the test passes for
            // a null host. With a plain Context both parts are true and the save goes ahead. When
            // the check returns false, the method ends without ever applying the callback.
            if ((act == null || ComUtil.requesStoragetPermission(act)) && (fragment == null || ComUtil.requesStoragetPermission(fragment.getActivity()))) {
                String url = json.optString("url");

                // Any url not starting with "http" (this also covers "https") is treated as a data
                // URL and decoded on the device instead of downloaded.
                if(!url.startsWith("http")){
                    saveTheBase64ToPhotoLibrary(json,callback);
                    return;
                }

                // A null album folder makes the method apply 2 to the callback at once. Otherwise
                // the callback is made permanent, stored on the host, and the host's client
                // downloads the file into that folder.
                String fileFolder = HyUtil.getCachePathAlbum(getContext());
                if (fileFolder == null) {
                    callback.apply(2);
                } else {
                    callback.setPermanent(true);
                    // The name comes from SignUtils.md5(url) plus ".jpg", so it depends only on
                    // the URL. Saving the same URL twice therefore targets the same file name.
                    String filename = SignUtils.md5(url) + ".jpg";
                    if(act != null){
                        act.setCallback(callback);
                        act.getClient().download(url, fileFolder, filename, true, false);
                    }
                    if(fragment != null){
                        fragment.setCallback(callback);
                        fragment.getClient().download(url, fileFolder, filename, true, false);
                    }
                }
            }
        } catch (Exception e) {
            // This catch covers JsCallbackException from apply and every runtime error. None of
            // them is reported to the page.
            e.printStackTrace();
        }
    }

    private void saveTheBase64ToPhotoLibrary(JSONObject json,JsCallback callback){
        try {
            String base64 = json.getString("url");
            // Only the JPEG and PNG data-URL prefixes are removed. Any other prefix stays in the
            // string and is passed to Base64.decode as it is.
            if(base64.startsWith("data:image/jpeg;base64,")){
                base64 = base64.replace("data:image/jpeg;base64,", "");
            }else if(base64.startsWith("data:image/png;base64,")){
                base64 = base64.replace("data:image/png;base64,","");
            }

            // Base64.decode throws IllegalArgumentException on malformed input, and the outer
            // catch takes it. BitmapFactory returns null for bytes that are not an image, and that
            // case applies 2, the same as a missing folder.
            byte[] bytes = Base64.decode(base64.getBytes(),Base64.DEFAULT);
            // 获取图片
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // The name comes from the current time in milliseconds, so saving the same data twice
            // creates two files. This differs from the download path, which reuses the name
            // derived from the URL.
            String fileName = System.currentTimeMillis() + ".jpg";
            String fileFolder = HyUtil.getCachePathAlbum(getContext());
            if (fileFolder == null || bitmap == null) {
                callback.apply(2);
            } else {
                fileFolder += File.separator + fileName;
                File file = new File(fileFolder);

                // 保存图片
                FileOutputStream fos = new FileOutputStream(file);
                // Every source is re-encoded as JPEG at quality 100, so a PNG's transparency is
                // not kept in the saved file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();

                // The callback goes to ComUtil.insertAlbum, so for this path the reply to the page
                // comes from there rather than from this method.
                ComUtil.insertAlbum(getContext(), file.getPath(), callback);// 插入图库
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void toAlipay(JSONObject json,final JsCallback successCallback, final JsCallback failCallback) {
        // Payment needs an activity host. Fragment and plain-Context instances show a toast and
        // apply neither callback.
        if(null == act){
            showInfoMessage("当前页面不支持支付");
            return;
        }

        try {
            PayUtil payUtil = new PayUtil(act, PayUtil.PayStyle.Alipay);
            // The listener is attached before toAlipay is called. Success applies successCallback
            // with no arguments, and failure passes the message to failCallback; either callback
            // may be null and is then skipped.
            payUtil.setListener(new PayUtil.PayListener() {
                @Override
                public void paySuccess(PayUtil.PayStyle style) {
                    if (successCallback != null) {
                        try {
                            successCallback.apply();
                        } catch (JsCallbackException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void payFail(String msg) {
                    if (failCallback != null) {
                        try {
                            failCallback.apply(msg);
                        } catch (JsCallbackException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // All six keys are required. A missing one throws JSONException after the listener is
            // attached but before payment starts, so neither callback fires. order_no is read
            // third but passed to toAlipay first.
            String title = json.getString("title");
            String desc = json.getString("desc");
            String order_no = json.getString("order_no");
            String money = json.getString("money");
            String callback = json.getString("callback");
            String rsa = json.getString("rsa");
            payUtil.toAlipay(order_no, title, desc, money, callback, rsa);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void toWXPay(JSONObject json, final JsCallback successCallback, final JsCallback failCallback) {
        if(null == act){
            showInfoMessage("当前页面不支持支付");
            return;
        }
        try {
            // The result listener is registered through WebActivity.initPayReceiver, not on
            // PayUtil. Results therefore reach the page only when the host is a WebActivity; any
            // other BaseActivity starts the payment with no callback wired.
            final PayUtil payUtil = new PayUtil(act, PayUtil.PayStyle.WeixinPay);
            if (act instanceof WebActivity) {
                ((WebActivity) act).initPayReceiver(new PayUtil.PayListener() {
                    @Override
                    public void paySuccess(PayUtil.PayStyle style) {
                        if (successCallback != null) {
                            try {
                                successCallback.apply();
                            } catch (JsCallbackException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void payFail(String msg) {
                        if (failCallback != null) {
                            try {
                                failCallback.apply(msg);
                            } catch (JsCallbackException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }


            // Gson maps the whole JSON text onto WxPayInfo by field name and ignores keys that
            // have no matching field.
            WxPayInfo wxPayInfo = new Gson().fromJson(json.toString(), WxPayInfo.class);
            payUtil.toWxPay(wxPayInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getHeaderStr() {
        return HeaderUtils.getInstance(getContext()).getHeaderStr();
    }

    @JavascriptInterface
    public void reloadWebPage() {
        if (listener != null) {
            listener.reloadWebPage();
        }
    }

    @JavascriptInterface
    public void jsDriveScroll(double h) {
        if (listener != null) {
            listener.jsDriveScroll(h);
        }
    }


    @JavascriptInterface
    public void navigationBarRightButton(JSONObject json,final JsCallback clickCallback) {
        // Each button is shown either as text or as an image read from the FILE_SAVE_LOCAL folder,
        // and styleFlag records which mode applies.
        TextView rightButtonTextView = null;// 导航颜色右按钮(文本)
        ImageView rightButtonImageView = null;// 导航颜色右按钮(图片)
        String mContent = "";
        String color = null;
        boolean styleFlag = true;// 文本 or 图片
        try {
            // A content value starting with "/" switches to image mode and the slash is removed,
            // so "/icons/share.png" becomes "icons/share.png". Any other value, including an empty
            // one, is shown as text, and color is read only in that case.
            mContent = json.has("content") ? json.getString("content") : "";
            if(!mContent.isEmpty() && mContent.startsWith("/")){
                styleFlag = false;// 图片
                mContent = mContent.substring(1);
            }
            if(styleFlag){
                color = json.has("color") ? json.getString("color") : null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If both hosts were set, the fragment's view would replace the activity's, because its
        // assignment comes last. The constructors set at most one, so only one assignment runs.
        if(styleFlag){
            // 文本
            if(act != null){
                rightButtonTextView = act.getmHeaderRightTextView();
            }

            if(fragment != null){
                rightButtonTextView = fragment.getmHeaderRightTextView();
            }

            if(rightButtonTextView != null){
                if(color == null){
                    color = "#333333";// 默认颜色
                }
                MyLog.e("hy","rightButtonTextView = "+rightButtonTextView.getId());
                rightButtonTextView.setVisibility(View.VISIBLE);
                rightButtonTextView.setText(mContent);
                // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB. Any other string
                // throws IllegalArgumentException, which nothing here catches, after the text is
                // already shown.
                rightButtonTextView.setTextColor(Color.parseColor(color));
                // Each call replaces the previous click listener, so only the latest callback is
                // wired. HyUtil.isFastClick filters rapid repeat taps. The callback is marked
                // permanent before every apply because the same object serves all later clicks.
                rightButtonTextView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         if(!HyUtil.isFastClick() && clickCallback != null){
                             try {
                                 clickCallback.setPermanent(true);
                                 clickCallback.apply();
                             } catch (JsCallbackException e) {
                                 e.printStackTrace();
                             }
                         }
                     }
                });
            }
        }else{
            // 图片
            if(act != null){
                rightButtonImageView = act.getmHeaderRightImageView();
            }

            if(fragment != null){
                rightButtonImageView = fragment.getmHeaderRightImageView();
            }

            if(rightButtonImageView != null){
                MyLog.e("hy","rightButtonImageView = "+rightButtonImageView.getId());
                rightButtonImageView.setVisibility(View.VISIBLE);

                // The path is the stored FILE_SAVE_LOCAL folder, a separator and the content.
                // decodeFile returns null for a missing or unreadable file, which clears the image
                // while leaving the view visible and clickable.
                MyShare myShare = new MyShare(getContext());
                String localSavePath = myShare.getString("FILE_SAVE_LOCAL");

                String path = localSavePath + File.separator + mContent;
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                rightButtonImageView.setImageBitmap(bitmap);
                rightButtonImageView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         if(!HyUtil.isFastClick() && clickCallback != null){
                             try {
                                 clickCallback.setPermanent(true);
                                 clickCallback.apply();
                             } catch (JsCallbackException e) {
                                 e.printStackTrace();
                             }
                         }
                     }
                });
            }
        }
    }

    @JavascriptInterface
    public void navigationBarLeftButton(JSONObject json, final JsCallback clickCallback) {
        // This follows the same rules as navigationBarRightButton, applied to the header's left
        // views. The only difference is that the #333333 default is filled in before checking
        // whether a text view exists.
        TextView leftButtonTextView = null;// 导航颜色左按钮(文本)
        ImageView leftButtonImageView = null;// 导航颜色左按钮(图片)
        String mContent = "";
        String color = null;
        boolean styleFlag = true;// 文本 or 图片
        try {
            mContent = json.has("content") ? json.getString("content") : "";
            if(!mContent.isEmpty() && mContent.startsWith("/")){
                styleFlag = false;// 图片
                mContent = mContent.substring(1);
            }
            if(styleFlag){
                color = json.has("color") ? json.getString("color") : null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(styleFlag){
            // 文本
            if(act != null){
                leftButtonTextView = act.getmHeaderLeftTextView();
            }

            if(fragment != null){
                leftButtonTextView = fragment.getmHeaderLeftTextView();
            }

            if(color == null){
                color = "#333333";// 默认颜色
            }

            if(leftButtonTextView != null){
                MyLog.e("hy","leftButtonTextView = "+leftButtonTextView.getId());
                leftButtonTextView.setVisibility(View.VISIBLE);
                leftButtonTextView.setText(mContent);
                leftButtonTextView.setTextColor(Color.parseColor(color));
                leftButtonTextView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         if(!HyUtil.isFastClick() && clickCallback != null){
                             try {
                                 clickCallback.setPermanent(true);
                                 clickCallback.apply();
                             } catch (JsCallbackException e) {
                                 e.printStackTrace();
                             }
                         }
                     }
                });
            }
        }else{
            // 图片
            if(act != null){
                leftButtonImageView = act.getmHeaderLeftImageView();
            }

            if(fragment != null){
                leftButtonImageView = fragment.getmHeaderLeftImageView();
            }

            // As on the right side, a missing image file leaves an empty but clickable view.
            if(leftButtonImageView != null){
                MyLog.e("hy","leftButtonImageView = "+leftButtonImageView.getId());
                leftButtonImageView.setVisibility(View.VISIBLE);

                MyShare myShare = new MyShare(getContext());
                String localSavePath = myShare.getString("FILE_SAVE_LOCAL");

                String path = localSavePath + File.separator + mContent;
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                leftButtonImageView.setImageBitmap(bitmap);
                leftButtonImageView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         if(!HyUtil.isFastClick() && clickCallback != null){
                             try {
                                 clickCallback.setPermanent(true);
                                 clickCallback.apply();
                             } catch (JsCallbackException e) {
                                 e.printStackTrace();
                             }
                         }
                     }
                });
            }
        }
    }

    @JavascriptInterface
    public void navigationBarTitleView(JSONObject json) {
        // A missing key falls back to an empty title or to #000000. setText runs before
        // setTextColor, so a color that Color.parseColor rejects throws only after the new title
        // is already shown.
        TextView titleView = null;
        String title = "", color = "#000000";

        try {
            title = json.has("content") ? json.getString("content") : "";
            color = json.has("color") ? json.getString("color") : "#000000";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(act != null){
            titleView = act.getmHeaderTitleView();
        }

        if(fragment != null){
            titleView = fragment.getmHeaderTitleView();
        }

        if(titleView != null){
            titleView.setText(title);
            titleView.setTextColor(Color.parseColor(color));
        }
    }

    @JavascriptInterface
    public void scanQRCode(JSONObject json) {
        // This form always takes the picFlag-true path with no callback, so json must carry "url".
        scanQRCode(json, true, null);
    }

    @JavascriptInterface
    public void scanQRCode(boolean picFlag, final JsCallback scanCallback) {
        // json is null here, so this form fits picFlag false, where json is never read.
        scanQRCode(null, picFlag, scanCallback);
    }

    @JavascriptInterface
    public void scanQRCode(JSONObject json, boolean picFlag, final JsCallback scanCallback) {
        // With picFlag false, the camera scanner opens. A fragment host skips the
        // camera-permission check that an activity host must pass, and a plain-Context instance
        // opens nothing. With picFlag true, the page's url is passed to QrcodeActivity under
        // "QRCODE_URL".
        if(!picFlag){
            if(fragment != null){
                // The scan callback is stored in the application value map under "jsCallback".
                // openThirdPartyLogins and selectAreaViewController also write to that key.
                fragment.getApp().putValue("jsCallback", scanCallback);
                startAct(QrcodeActivity.class, null);
            }else{
                if (act != null && ComUtil.requestCameraPermission(act)) {// 权限
                    act.getApp().putValue("jsCallback", scanCallback);
                    startAct(QrcodeActivity.class, null);
                }
            }
        }else{
            Bundle bundle = new Bundle();
            try {
                String url = json.getString("url");
                bundle.putString("QRCODE_URL",url);
                (act != null ? act.getApp() : fragment.getApp()).putValue("jsCallback", scanCallback);
                startAct(QrcodeActivity.class, bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void getQRCode(JSONObject json,final JsCallback getQRCallback) {
        // The size defaults to 200 by 200 when width or height is absent, and content stays null
        // without a "content" key. With "image_url", the JSON and callback are stored on the host
        // and the logo is loaded through the host's handler, so the reply comes later from the
        // host. Without it, the code is drawn now with the R.mipmap.ico_logo logo, and the result
        // of ComUtil.convert2Byte is applied at once.
        String content = null;
        int width = 200;
        int height = 200;
        try {
            if(json.has("content")){
                content = json.getString("content");
            }
            if(json.has("width")){
                width = json.getInt("width");
            }
            if(json.has("height")){
                height = json.getInt("height");
            }
            if(json.has("image_url")){
                String image_url = json.getString("image_url");
                if(act != null){
                    act.setCallback(getQRCallback);
                    act.setJsonQRCode(json);
                    ComUtil.loadImage(image_url, act.handler);// 加载logo
                }else if(fragment != null){
                    fragment.setCallback(getQRCallback);
                    fragment.setJsonQRCode(json);
                    ComUtil.loadImage(image_url, fragment.handler);// 加载logo
                }
            }else{
                Bitmap bitmap = ComUtil.createImage(content, width, height);
                bitmap = ComUtil.addLogo(bitmap, BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ico_logo));// 加默认logo

                String result = ComUtil.convert2Byte(bitmap);
                getQRCallback.apply(result);
            }
        } catch (Exception e) {
            // Every failure here, JsCallbackException included, is only logged under the context's
            // class name, and the page gets no reply.
            MyLog.e(getContext().getClass().getName(),e.toString());
        }
    }

    @JavascriptInterface
    public void createGroupWindow(JSONObject json) {
        try {
            // The bundle is built the same way as in pushUrl, but no request code is passed, so no
            // result comes back.
            String url = json.getString("url");

            Bundle bundle = ComUtil.networkingProtocoltCanDealWithHttp(getContext(), url);
            startAct(WebGroupActivity.class, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void closeGroupWindow() {
        // When MyApplication tracks no activities, this falls back to closeWindow, which finishes
        // only an activity host. Otherwise MyApplication.removeAct does the closing.
        List<Activity> list = MyApplication.getApp().getAct();
        if(list == null || list.size() == 0){
            closeWindow();
        }else{
            MyApplication.getApp().removeAct();
        }
    }

    @JavascriptInterface
    public void presentLogin(JSONObject json) {
        // If "url" is missing, url stays null and null goes to the bundle builder.
        // LoginWebActivity is started in either case.
        String url = null;
        try {
            url = json.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle bundle = ComUtil.networkingProtocoltCanDealWithHttp(getContext(), url);
        startAct(LoginWebActivity.class, bundle);
    }

    @JavascriptInterface
    public void closeLogin() {
        // This has the same effect as closeWindow: only an activity host is finished.
        if (act != null) {
            act.finish();
        }
    }

    @JavascriptInterface
    public void closeEdgeGesture() {
        // Only an activity host handles edge gestures; other instances ignore the call.
        if(act != null){
            act.closeEdgeGesture();
        }
    }

    @JavascriptInterface
    public void registerBroadcast(JSONObject json,final JsCallback callback) {
        try {
            // "group_id" is optional; without it, the empty array leaves the loop idle. Each
            // action string gets its own one-action IntentFilter registered for act.myReceiver,
            // and the array and the permanent callback are stored again on every pass. For
            // example, ["a","b"] registers the receiver twice, once per action.
            JSONArray jsonArray = new JSONArray();
            if(json.has("group_id")){
                jsonArray = json.getJSONArray("group_id");
            }
            for(int i = 0; i < jsonArray.length(); i++){
                String action = jsonArray.getString(i);

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(action);
                if(act != null){
                    act.getApp().putValue("registerBroadcast",jsonArray);
                    callback.setPermanent(true);
                    act.setbroadcastCallback(callback);
                    act.registerReceiver(act.myReceiver, intentFilter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sendBroadcast(String group_id) {
        sendBroadcast(group_id, null);
    }

    @JavascriptInterface
    public void sendBroadcast(String group_id, JSONObject json) {
        // Only an activity host sends. The payload is not put on the intent; it is stored in the
        // application value map under "sendBroadcast", and the intent carries only the action.
        if (act != null) {
            Intent intent = new Intent();
            intent.setAction(group_id);
            act.getApp().putValue("sendBroadcast",json);
            act.sendBroadcast(intent);
        }
    }

    public void search(JSONObject json) {
        this.search(json,null,null);
    };

    @JavascriptInterface
    public void search(JSONObject json, final JsCallback changeCallback,final JsCallback confirmCallback) {
        String icon = "";// 图标
        String url = "";// 跳转地址
        String mDefault = "";// 默认提示

        // There are three layouts. If disabled is true and a url is given, a tappable bar opens
        // WebActivity. If disabled is false, an editable box reports every change to
        // changeCallback and the right button to confirmCallback. If disabled is true and there is
        // no url, a display-only box calls changeCallback on each touch. Only the first layout
        // works with a fragment host.
        boolean disabled = true;// 是否分离

        // 组装
        ImageView searchImage = null;
        TextView searchHint = null;
        Bundle bundle = null;
        Bitmap bm = null;

        try {
            if(json.has("icon")){
                icon = json.getString("icon");
            }
            if(json.has("url")){
                url = json.getString("url");
            }
            if(json.has("default")){
                mDefault = json.getString("default");
            }
            if(json.has("disabled")){
                disabled = json.getBoolean("disabled");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The bundle is built only for a non-empty url; only the tappable-bar branch uses it.
        if(!url.isEmpty()){
            bundle = ComUtil.networkingProtocoltCanDealWithHttp(getContext(),url);
        }

        if(!icon.isEmpty()){
            MyShare myShare = new MyShare(getContext());
            String localSavePath = myShare.getString("FILE_SAVE_LOCAL");

            // The first character is dropped, and the rest is appended to FILE_SAVE_LOCAL with no
            // separator added. For example, "/a.png" under "/sdcard/x/" gives "/sdcard/x/a.png".
            icon = icon.substring(1);// 去'/'
            icon = localSavePath + icon;
            MyLog.e("hy", icon);
            // decodeFile returns null for a missing file, and the tappable bar then shows an empty
            // but visible icon.
            bm = BitmapFactory.decodeFile(icon);
        }

        if(act != null || fragment != null){
            View v;
            // The views come from getmSearchViewFirst of the host. If both hosts were set, the
            // fragment's views would replace the activity's.
            if(disabled && !url.isEmpty()){
                if(act != null){
                    v = act.getmSearchViewFirst();
                    searchImage = act.getView(v, R.id.search_vLeft);
                    searchHint = act.getView(v, R.id.search_vTitle);
                }
                if(fragment != null){
                    v = fragment.getmSearchViewFirst();
                    searchImage = fragment.getView(v, R.id.search_vLeft);
                    searchHint = fragment.getView(v, R.id.search_vTitle);
                }

                if(!icon.isEmpty()){
                    searchImage.setImageBitmap(bm);// 搜索图标
                    searchImage.setVisibility(View.VISIBLE);
                }else{
                    searchImage.setVisibility(View.GONE);
                }

                // The icon and the hint open the same bundle, which exists here because this
                // branch requires a non-empty url.
                final Bundle finalBundle = bundle;
                searchImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAct(WebActivity.class, finalBundle);
                    }
                });

                if (!mDefault.isEmpty()){
                    searchHint.setText(mDefault);// 提示文本
                }
                searchHint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAct(WebActivity.class, finalBundle);
                    }
                });
            }else if(act != null){// 第二、三种搜索样式只在 Activity 的标题栏
                // Layout 1 from getmSearchViewSecondOrThirdly is the editable one. Focus and the
                // soft keyboard are requested at once so typing can start without a tap.
                if(!disabled){
                    v = act.getmSearchViewSecondOrThirdly(1);

                    EditText searchEdit = act.getView(v,R.id.search_edit);
                    searchEdit.setFocusable(true);
                    searchEdit.setFocusableInTouchMode(true);
                    searchEdit.requestFocus();

                    InputMethodManager inputManager = (InputMethodManager)searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(searchEdit, 0);

                    ImageView searchDeleteImage = act.getView(v,R.id.search_imgClear);
                    if(icon.isEmpty()){
                        searchEdit.setCompoundDrawables(null,null,null,null);
                    }else{
                        // The icon is sized to an 18 dp square with setBounds.
                        // setCompoundDrawables draws a drawable only within bounds that were
                        // already set.
                        Drawable drawable = new BitmapDrawable(bm);// 资源 -> Bitmap -> Drawable
                        int width = HyUtil.dip2px(act.getApplicationContext(), 18);
                        drawable.setBounds(0, 0, width, width);
                        searchEdit.setCompoundDrawables(drawable, null, null, null);
                    }

                    // Clearing the text also fires onTextChanged with an empty string, which hides
                    // this button and reports the empty input to the page.
                    searchDeleteImage.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             searchEdit.setText("");
                         }
                    });

                    searchEdit.addTextChangedListener(new TextWatcher() {
                         @Override
                         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                         }

                         @Override
                         public void onTextChanged(CharSequence s, int start, int before, int count) {
                             // Each change sends "input" (the whole text), "range" (start),
                             // "length" (count of new characters) and "before" (count replaced).
                             // For example, typing "c" after "ab" sends "abc", 2, 1, 0.
                             if(s.length() > 0 ){
                                 searchDeleteImage.setVisibility(View.VISIBLE);
                             }else{
                                 searchDeleteImage.setVisibility(View.GONE);
                             }
                             try {
                                 JSONObject json = new JSONObject();
                                 json.put("input",s.toString());
                                 json.put("range",start);
                                 json.put("length",count);
                                 json.put("before",before);
                                 changeCallback.apply(json);
                             } catch (JSONException e) {
                                 e.printStackTrace();
                             } catch (JsCallbackException je) {
                                 je.printStackTrace();
                             }
                         }

                         @Override
                         public void afterTextChanged(Editable s) {

                         }
                    });

                    // The right-hand text button sends the field's current text to
                    // confirmCallback.
                    TextView searchText = act.getView(v,R.id.search_vRight);
                    searchText.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             try {
                                 confirmCallback.apply(searchEdit.getText().toString());
                             } catch (JsCallbackException e) {
                                 e.printStackTrace();
                             }
                         }
                    });

                    if (!mDefault.isEmpty()){
                        searchEdit.setHint(mDefault);// 提示文本
                    }
                }else if(disabled && url.isEmpty()){
                    // Layout 2 is display-only: the soft keyboard is hidden, and every touch
                    // event, whether down, move or up, calls changeCallback. Returning false lets
                    // the EditText still handle the touch.
                    v = act.getmSearchViewSecondOrThirdly(2);
                    EditText searchEdit = act.getView(v,R.id.search_edit);
                    if(icon.isEmpty()){
                        searchEdit.setCompoundDrawables(null,null,null,null);
                    }else{
                        Drawable drawable = new BitmapDrawable(bm);// 资源 -> Bitmap -> Drawable
                        int width = HyUtil.dip2px(act.getApplicationContext(), 18);
                        drawable.setBounds(0, 0, width, width);
                        searchEdit.setCompoundDrawables(drawable,null,null,null);
                    }
                    ComUtil.hideSoftInputMethod(act,searchEdit);
                    searchEdit.setOnTouchListener(new View.OnTouchListener() {
                         @Override
                         public boolean onTouch(View v, MotionEvent event) {
                            try {
                                changeCallback.apply();
                            } catch (JsCallbackException e) {
                                e.printStackTrace();
                            }

                             return false;
                         }
                    });

                    if (!mDefault.isEmpty()){
                        searchEdit.setHint(mDefault);// 提示文本
                    }
                }
            }
        }
    }

    @JavascriptInterface
    public void actionSheet(JSONObject json,final JsCallback  checkCallback) {
        // A missing "buttons" key leaves null and a missing "title" leaves an empty string. Both
        // go to BottomPopupWindow together with checkCallback.
        String title = "";
        JSONArray buttons = null;
        try {
            if(json.has("buttons")){
                buttons = json.getJSONArray("buttons");
            }
            if(json.has("title")){
                title = json.getString("title");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The window is stored on the host so that closeActionSheet can find it later. It is shown
        // at the bottom centre over the host's R.id.main view, and a plain-Context instance builds
        // it but never shows it.
        BottomPopupWindow menuWindow = new BottomPopupWindow(getContext(),title,buttons,checkCallback);
        if(act != null){
            act.setMenuWindow(menuWindow);

            //显示窗口
            menuWindow.showAtLocation((View) act.getView(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        }else if(fragment != null){
            fragment.setMenuWindow(menuWindow);

            //显示窗口
            menuWindow.showAtLocation((View) fragment.getView(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        }
    }

    @JavascriptInterface
    public void closeActionSheet() {
        // This expects actionSheet to have stored a window on the same host earlier.
        // pop_push_bottom_out plays on the layout while the dim view goes transparent at once, and
        // the popup is dismissed only after the animation ends.
        if(act != null){
            LinearLayout layout = act.getMenuWindow().getLayout();
            View animView = act.getMenuWindow().getAnimView();
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.pop_push_bottom_out);
            layout.setAnimation(anim);
            animView.setAlpha(0f);
            layout.setVisibility(View.GONE);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    // Posting with zero delay runs the dismiss in a later message on this thread's
                    // looper rather than inside onAnimationEnd itself. runOnUiThread then makes
                    // sure it runs on the UI thread.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    act.getMenuWindow().dismiss();
                                }
                            });
                        }
                    }, 0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            anim.start();
        }else if(fragment != null){
            LinearLayout layout = fragment.getMenuWindow().getLayout();
            View animView = fragment.getMenuWindow().getAnimView();
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.pop_push_bottom_out);
            layout.setAnimation(anim);
            animView.setAlpha(0f);
            layout.setVisibility(View.GONE);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            fragment.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.getMenuWindow().dismiss();
                                }
                            });
                        }
                    }, 0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            anim.start();
        }
    }

    @JavascriptInterface
    public void getPicturesFromCamera(JSONObject json, final JsCallback callback) {
        // The defaults are quality 50, no cropping and a 1 by 1 size. A missing cut_size makes
        // getJSONObject throw, which ends parsing with width and height still 1. For example,
        // {"quality":80} yields quality 80, is_cut false and 1 by 1.
        int quality = 50;
        boolean is_cut = false;
        JSONObject cut_size = null;
        int width = 1;
        int height = 1;

        if (json == null) {
            json = new JSONObject();
        }
        try {
            if (json.has("quality")) {
                quality = json.getInt("quality");
            }

            if (json.has("is_cut")) {
                is_cut = json.getBoolean("is_cut");
            }

            if (json.has("cut_size")) {
                cut_size = json.getJSONObject("cut_size");
            }

            if (json.getJSONObject("cut_size").has("width")) {
                width = cut_size.getInt("width");
            }

            if (json.getJSONObject("cut_size").has("height")) {
                height = cut_size.getInt("height");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The options reach the host as a map with the keys quality, is_cut, width and height. A
        // new CameraUtil bound to the host then starts the camera action, and the callback is
        // stored on the host.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("quality", quality);
        hashMap.put("is_cut", is_cut);
        hashMap.put("width", width);
        hashMap.put("height", height);

        if (act != null) {
            act.setPictureHashMap(hashMap);
            act.setCamera(new CameraUtil(act, act));
            act.getCamera().onDlgCameraClick();
            act.setCallback(callback);
        }

        if (fragment != null) {
            fragment.setPictureHashMap(hashMap);
            fragment.setCamera(new CameraUtil(fragment, fragment));
            fragment.getCamera().onDlgCameraClick();
            fragment.setCallback(callback);
        }
    }


    @JavascriptInterface
    public void getPicturesFromCamera(final JsCallback callback) {
        // The null json is replaced by an empty object in the main overload, so every default
        // applies.
        this.getPicturesFromCamera(null, callback);
    }

    @JavascriptInterface
    public void getPicturesFromAlbum(JSONObject json, final JsCallback callback) {
        // Parsing and defaults are the same as in getPicturesFromCamera. The only difference is
        // the CameraUtil call, onDlgPhotoClick instead of onDlgCameraClick.
        int quality = 50;
        boolean is_cut = false;
        JSONObject cut_size = null;
        int width = 1;
        int height = 1;

        if (json == null) {
            json = new JSONObject();
        }
        try {
            if (json.has("quality")) {
                quality = json.getInt("quality");
            }

            if (json.has("is_cut")) {
                is_cut = json.getBoolean("is_cut");
            }

            if (json.has("cut_size")) {
                cut_size = json.getJSONObject("cut_size");
            }

            if (json.getJSONObject("cut_size").has("width")) {
                width = cut_size.getInt("width");
            }

            if (json.getJSONObject("cut_size").has("height")) {
                height = cut_size.getInt("height");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("quality", quality);
        hashMap.put("is_cut", is_cut);
        hashMap.put("width", width);
        hashMap.put("height", height);

        if (act != null) {
            act.setPictureHashMap(hashMap);
            act.setCamera(new CameraUtil(act, act));
            act.getCamera().onDlgPhotoClick();
            act.setCallback(callback);
        }

        if (fragment != null) {
            fragment.setPictureHashMap(hashMap);
            fragment.setCamera(new CameraUtil(fragment, fragment));
            fragment.getCamera().onDlgPhotoClick();
            fragment.setCallback(callback);
        }
    }

    @JavascriptInterface
    public void getPicturesFromAlbum(final JsCallback callback) {
        this.getPicturesFromAlbum(null, callback);
    }

    @JavascriptInterface
    public void uploadFile(JSONObject json, final JsCallback callback) {
        // file and server default to empty strings. They travel to DownLoadFileService as a
        // two-item list, file first, under "KEY_BUNDLE_UPLOADFILE".
        String file = "";
        String server = "";

        try {
            if(json.has("file")){
                file = json.getString("file");
            }
            if(json.has("server")){
                server = json.getString("server");
            }

            ArrayList<String> list = new ArrayList<>();
            list.add(file);
            list.add(server);

            Bundle bundle = new Bundle();
            callback.setPermanent(true);
            if(act != null){
                act.setCallback(callback);
                Intent intent = new Intent(act, DownLoadFileService.class);
                bundle.putStringArrayList("KEY_BUNDLE_UPLOADFILE", list);
                intent.putExtras(bundle);
                // The service is both bound and started. An activity host must be a WebActivity
                // for its mConnection to be used; otherwise the cast throws ClassCastException,
                // which the JSONException catch does not cover. A fragment host passes itself as
                // the connection.
                act.bindService(intent, ((WebActivity)act).mConnection, Context.BIND_AUTO_CREATE);
                act.startService(intent);// 启动
            }else if(fragment != null){
                fragment.setCallback(callback);
                Intent intent = new Intent(fragment.getActivity(), DownLoadFileService.class);
                bundle.putStringArrayList("KEY_BUNDLE_UPLOADFILE", list);
                intent.putExtras(bundle);
                fragment.getActivity().bindService(intent, fragment, Context.BIND_AUTO_CREATE);
                fragment.getActivity().startService(intent);// 启动
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void selectAreaViewController(JSONObject json,final JsCallback callback) {
        Bundle bundle = new Bundle();
        AreaInfo areaInfo = new AreaInfo();

        // The page's full JSON text goes under "C_FLAG3". A preselected AreaInfo goes under
        // "C_FLAG2", built from the cached "global.city" entry; for example, cityCode "110" gives
        // id 110. "C_FLAG" is put explicitly as null.
        bundle.putString("C_FLAG3",json.toString());
        String cityInfo = WebCacheShare.get(getContext()).getString("global.city");
        if(cityInfo != null){
            try {
                JSONObject infoJson = new JSONObject(cityInfo);
                areaInfo.setId(Integer.valueOf(infoJson.optString("cityCode")));
                areaInfo.setName(infoJson.optString("cityName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        bundle.putParcelable("C_FLAG2",areaInfo);

        // The callback is made permanent and stored under the shared "jsCallback" key for
        // whichever host is set.
        callback.setPermanent(true);
        if(act != null){
            act.getApp().putValue("jsCallback",callback);
        }
        if(fragment != null){
            fragment.getApp().putValue("jsCallback", callback);
        }
        bundle.putParcelable("C_FLAG", null);
        startAct(AreaActivity.class,bundle);
    }

    @JavascriptInterface
    public void phoneCall(JSONObject json) {
        String number = null;
        try {
            number = json.getString("number");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ACTION_CALL places the call without the dialer confirmation step, and
        // requesCallPhonePermission gates it. A false result means no call is made. A missing
        // number leaves number null, and string concatenation turns the URI into "tel:null".
        if (act != null) {
            if (ComUtil.requesCallPhonePermission(act)) {// 断定是否需要检验权限
                Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + number));
                act.startActivity(phoneIntent);
            }
        }else if(fragment != null){
            if (ComUtil.requesCallPhonePermission(fragment.getActivity())) {
                Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + number));
                fragment.getActivity().startActivity(phoneIntent);
            }
        }
    }

    /**
     * These are the convenience forms: request code 0 and flags -1 unless given, and no prebuilt
     * intent.
     */
    private void startAct(Class<?> cls, Bundle bundle){
        startAct(null, cls, bundle, 0, -1);
    }

    private void startActWithFlags(Class<?> cls, Bundle bundle, int flags){
        startAct(null, cls, bundle, 0, flags);
    }

    private void startAct(Class<?> cls, Bundle bundle, int requestCode){
        startAct(null, cls, bundle, requestCode, -1);
    }

    /**
     * The bundle is nested under "TAG_BUNDLE" rather than merged into the top-level extras. Flags
     * are set only when they are not -1.
     */
    private void startAct(Intent intent,Class<?> cls, Bundle bundle, int requestCode, int flags) {
        if (intent == null) {
            intent = new Intent();
        }

        if (bundle != null) {
            intent.putExtra("TAG_BUNDLE", bundle);
        }

        if (-1 != flags) {
            // setFlags replaces any flags already on the intent; it does not add to them.
            intent.setFlags(flags);
        }

        /**
         * 记录跳转来源
         */
        intent.putExtra("LAST_ACT", getClass().getSimpleName());

        // "LAST_ACT" holds the simple name of this object's class, for example
        // MyJavascriptInterface, not the name of the host screen.
        intent.setClass(getContext(), cls);
        // A positive requestCode uses startActivityForResult on the activity or fragment, so the
        // result returns to that host. A code of 0 or less uses startActivity. Both host paths
        // apply the slide_right_in and slide_left_out transition, while a plain-Context launch has
        // none.
        if (requestCode > 0) {// act 和 frag
            if(act != null){
                act.startActivityForResult(intent, requestCode);
                act.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
            }else if(fragment != null){
                fragment.startActivityForResult(intent, requestCode);
                fragment.getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
            }else{
                getContext().startActivity(intent);
            }
        } else {
            if(act != null){
                act.startActivity(intent);
                act.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
            }else if(fragment != null){
                fragment.startActivity(intent);
                fragment.getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
            }else{
                getContext().startActivity(intent);
            }
        }
    }
}
