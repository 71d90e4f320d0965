/*
 * A shared base for the app's screens. On creation it attaches a swipe-to-close gesture. It offers
 * helpers that rebuild the toolbar's left, right, title and search areas, and it lazily creates a
 * loading dialog and the HTTP client. Empty-data states are shown through a load view that
 * initLoadView builds once. Two JsCallback fields set by callers receive JSON or action names from
 * location fixes, matched broadcasts and the city-switch confirmation. Runtime permission results
 * resume camera, photo or location work. The request and camera callbacks are empty, so subclasses
 * override the ones they need.
 */
package com.bratavex.merchant.dev.common;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.safe.JsCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.CameraUtil;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyLog;
import com.hy.http.IMyHttpListener;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.bean.LoadWebCache;
import com.bratavex.merchant.dev.bean.UserInfo;
import com.bratavex.merchant.dev.ui.dialog.ConfirmDialog;
import com.bratavex.merchant.dev.ui.dialog.LoadingDialog;
import com.bratavex.merchant.dev.utils.ComUtil;
import com.bratavex.merchant.dev.utils.LocationUtil;
import com.bratavex.merchant.dev.utils.MyToast;
import com.bratavex.merchant.dev.utils.WebCacheShare;
import com.bratavex.merchant.dev.view.BottomPopupWindow;
import com.bratavex.merchant.dev.view.GifView;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the HTTP, camera and AMap location listener interfaces so the activity itself can be
 * handed to MyHttpClient, CameraUtil and LocationUtil as their listener.
 */
public abstract class BaseActivity extends com.hy.frame.common.BaseActivity implements IMyHttpListener, CameraUtil.CameraDealListener, AMapLocationListener {

    /**
     * Created on the first showLoadingDlg call and reused for every later one.
     */
    private LoadingDialog loadingDialog;
    /**
     * Null until initLoadView builds it. A non-null value marks the load view as already set up,
     * and showNoDataRetry can only show the retry button once it exists.
     */
    private LoadWebCache loadWebCache;

    /**
     * Receives the action name, and the app's "sendBroadcast" value when present, whenever
     * MyReceiver sees a registered action.
     */
    protected JsCallback broadcastCallback;//广播回调函数
    /**
     * Receives the location JSON from onLocationChanged, and again from CitySwitchConfirmListener
     * when the user confirms a city switch.
     */
    protected JsCallback callback;

    public Handler handler;
    public ImageView mImageHint;//布局中的ImageView
    public GifView mGifImage;//加载动画
    public boolean mScaling = false;
    public float mFirstPosition = 0;//第一个点的位置

    private BottomPopupWindow menuWindow;

    //广播接收
    public MyReceiver myReceiver = null;

    /**
     * Replaced wholesale by setPictureHashMap, so callers hold the same map instance the activity
     * reads.
     */
    protected HashMap<String, Object> pictureHashMap = new HashMap<>();//上传证件照时存储响应数据的HashMap

    protected CameraUtil camera = null;//照相机
    protected JSONObject jsonQRCode = null;//二维码扫描返回信息
    protected IUiListener loginListener = null;//QQ或weixin的登录后返回信息
    protected SsoHandler mSsoHandler = null;//新浪微博SDK提供的SSO授权类
    protected IWeiboShareAPI mWeiboShareAPI = null;//微博分享

    /**
     * Assigned in onCreate. closeEdgeGesture dereferences it, so it must not be called before
     * onCreate.
     */
    public SlidrInterface slidr;//右滑关闭动画

    @Override
    protected boolean initLoadView() {
        // Without the main container there is nowhere to place the load view, so it reports
        // failure instead of building one.
        if (this.getMainView() == null) {
            MyLog.e(this.getClass(), "Your layout must include 'FrameLayout',the ID must be 'base_flyMain'!");
            return false;
        }
        // Repeated calls keep the views found the first time rather than inflating a second load
        // view.
        if (loadWebCache != null) {
            return true;
        }
        // A screen layout that already contains base_llyLoad is reused as is; only otherwise is
        // in_web_loading inflated.
        View vLoad = getView(R.id.base_llyLoad);
        if (vLoad == null) {
            ViewGroup vMain = (ViewGroup) getMainView();
            // Adding at index 0 makes the load view the first child, so the existing content
            // children stay after it in drawing order.
            if (vMain.getChildCount() > 0) {
                vLoad = View.inflate(context, R.layout.in_web_loading, null);
                vMain.addView(vLoad, 0);
            } else {
                // With an empty container the inflate call attaches the layout directly, so no
                // explicit addView is needed.
                View.inflate(context, R.layout.in_web_loading, vMain);
            }
        }
        // The lookups below are by id, so whichever layout supplied the load view must define all
        // five base_ ids.
        loadWebCache = new LoadWebCache();
        loadWebCache.llyLoad = getView(R.id.base_llyLoad);
        loadWebCache.imgAnim = getView(R.id.base_imgAnim);
        loadWebCache.imgMessage = getView(R.id.base_imgMessage);
        loadWebCache.txtMessage = getView(R.id.base_txtMessage);
        loadWebCache.btnRetry = (Button) getViewAndClick(R.id.base_btnRetry);
        setLoadCache(loadWebCache);
        return true;
    }

    /***
     * 设置状态栏是否透明
     */
    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }

    /**
     * 每个activity的oncreate()方法都会调用此方法是否实现右滑动画效果
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The swipe is edge-only, with the edge size set to 0.1f, so it does not fight horizontal
        // gestures elsewhere on the screen.
        SlidrConfig config = new SlidrConfig.Builder().edge(true).edgeSize(0.1f).build();
        slidr = Slidr.attach(this, config);
        // The attach always happens; subclasses only choose whether the gesture starts unlocked or
        // locked.
        if (openSlideToClose()) {
            slidr.unlock();
        } else {
            slidr.lock();
        }
    }

    /**
     * @MethodName: closeEdgeGesture
     * @Description: 关闭右滑关闭
     */
    public void closeEdgeGesture() {
        slidr.lock();
    }

    /**
     * @MethodName: openSlideToClose
     * @Description: 子类重写次方法来修改右滑动画 true为开启，false为关闭
     */
    protected boolean openSlideToClose() {
        // Subclasses return false to start with swipe-to-close locked; it can also be locked later
        // through closeEdgeGesture.
        return true;
    }

    /**
     * 每个activity的onDestroy方法都会调用此方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * @param title, right
     * @MethodName: initHeaderBack
     * @Description: 初始化顶部TitleBar
     */
    protected void initHeaderBack(@StringRes int title, @DrawableRes int right) {
        // The left icon gets 14dip padding on all four sides, so its touch area grows without
        // changing its image.
        setHeaderLeft(R.mipmap.ico_back);
        Toolbar.LayoutParams lpRight = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        ImageView imgLeft = (ImageView) getHeaderLeft();
        imgLeft.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip), getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip), getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip), getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip));
        setHeaderRight(right);
        setTitle(title);
        TextView txTitle = (TextView) getHeaderTitle();
        txTitle.setTextColor(Color.parseColor("#333333"));
        // After the right image is set, the right header is set to a text entry. The TextView read
        // back here is hidden (GONE) with only right padding, so a caller must make it visible.
        setHeaderRightTxt(R.string.right_header_text_null);
        TextView txRight = (TextView) getHeaderRight();
        txRight.setLayoutParams(lpRight);
        txRight.setVisibility(View.GONE);
        txRight.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.margin_normal), 0);
        txRight.setTextColor(Color.parseColor("#333333"));
    }

    //初始化文本类型的TitleBar
    protected void initHeaderBackTxt(@StringRes int title, @StringRes int right) {
        setHeaderLeft(R.mipmap.ico_back);
        setHeaderRightTxt(right);
        setTitle(title);
    }

    //获取顶部右边按钮，并设置文本类型TitleBar右侧需要的内容显示方式
    public TextView getmHeaderRightTextView() {
        // The current right view is detached first so that the view setHeaderRightTxt creates is
        // the one read back and returned.
        Toolbar toolbar = (Toolbar) getHeader();
        View rightView = getHeaderRight();
        toolbar.removeView(rightView);
        setHeaderRightTxt(R.string.right_header_text_null);
        TextView txRight = (TextView) getHeaderRight();
        Toolbar.LayoutParams lpRight = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        lpRight.gravity = Gravity.RIGHT;
        txRight.setLayoutParams(lpRight);
        txRight.setGravity(Gravity.CENTER);
        // The view is returned hidden; callers fill in the text and make it visible.
        txRight.setVisibility(View.GONE);
        txRight.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_normal), 0, getResources().getDimensionPixelSize(R.dimen.margin_normal), 0);
        txRight.setTextColor(Color.parseColor("#333333"));

        return txRight;
    }

    //获取顶部右边按钮，并设置图片类型TitleBar右侧需要的内容显示方式
    public ImageView getmHeaderRightImageView() {
        Toolbar toolbar = (Toolbar) getHeader();
        View rightView = getHeaderRight();
        toolbar.removeView(rightView);
        // ico_back is only a placeholder image; the caller is expected to set its own image and
        // visibility.
        setHeaderRight(R.mipmap.ico_back);
        ImageView ivRight = (ImageView) getHeaderRight();
        ivRight.setVisibility(View.GONE);//默认隐藏
        ivRight.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip), getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip), getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip), getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip));
        return ivRight;
    }

    //获取顶部左边两个按钮中靠左的按钮，并设置文本类型TitleBar左侧需要的内容显示方式
    public TextView getmHeaderLeftTextView() {
        Toolbar toolbar = (Toolbar) getHeader();
        View headerLeft = getHeaderLeft();
        toolbar.removeView(headerLeft);
        // Removes the second left button, which carries the string resource id as its view id, so
        // only one left view remains.
        toolbar.removeView(toolbar.findViewById(R.string.lefttwo_header_text));

        // View.inflate with the toolbar as root attaches the divider and returns the toolbar
        // itself. The findViewById below therefore searches the whole toolbar, and the divider it
        // finds is detached again.
        View vDivider = View.inflate(context, R.layout.in_vertical_divider, toolbar);
        View divider = vDivider.findViewById(R.id.in_vertical_divider);
        toolbar.removeView(divider);

        setHeaderLeftTxt(R.string.right_header_text_null);
        TextView txLeft = (TextView) getHeaderLeft();
        Toolbar.LayoutParams lpLeft = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        lpLeft.gravity = Gravity.LEFT;
        // Clears any icon left on the view by earlier header setup so only text shows.
        txLeft.setCompoundDrawables(null, null, null, null);
        txLeft.setLayoutParams(lpLeft);
        txLeft.setGravity(Gravity.CENTER);
        txLeft.setVisibility(View.GONE);
        txLeft.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_normal), 0, getResources().getDimensionPixelSize(R.dimen.margin_normal), 0);
        txLeft.setTextColor(Color.parseColor("#333333"));
        return txLeft;
    }

    //获取顶部左边两个按钮中靠左的按钮，并设置图片类型TitleBar左侧需要的内容显示方式
    public ImageView getmHeaderLeftImageView() {
        Toolbar toolbar = (Toolbar) getHeader();
        View headerLeft = getHeaderLeft();
        toolbar.removeView(headerLeft);

        View headerLefttwo = toolbar.findViewById(R.string.lefttwo_header_text);
        toolbar.removeView(headerLefttwo);

        View vDivider = View.inflate(context, R.layout.in_vertical_divider, toolbar);
        View divider = vDivider.findViewById(R.id.in_vertical_divider);
        toolbar.removeView(divider);

        setHeaderLeft(R.mipmap.ico_back);
        ImageView ivLeft = (ImageView) getHeaderLeft();
        ivLeft.setVisibility(View.GONE);//默认隐藏
        ivLeft.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip), getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip), getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip), getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip));
        return ivLeft;
    }

    //获取顶部标题栏
    public TextView getmHeaderTitleView() {
        // Clearing the title with the placeholder string leaves the caller to set its own text on
        // the returned view.
        setTitle(R.string.right_header_text_null);
        return (TextView) getHeaderTitle();
    }

    //TitleBar搜索样式
    public View getmSearchViewFirst() {
        getmHeaderTitleView().setVisibility(View.GONE);
        getHeaderLeft().setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) getHeader();
        // The layout resource id doubles as the view id, so a second call finds the bar added
        // earlier.
        View vSearchFirst = toolbar.findViewById(R.layout.in_search_first);
        if (vSearchFirst == null) {
            vSearchFirst = LayoutInflater.from(context).inflate(R.layout.in_search_first, toolbar, false);
            toolbar.addView(vSearchFirst);
            vSearchFirst.setId(R.layout.in_search_first);
        }
        return vSearchFirst;
    }

    public View getmSearchViewSecondOrThirdly(int style) {
        getmHeaderTitleView().setVisibility(View.GONE);
        getHeaderLeft().setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) getHeader();
        // A style of 1 selects in_search_second; any other value, for example 2 or 0, selects
        // in_search_thirdly.
        int id = (style == 1 ? R.layout.in_search_second : R.layout.in_search_thirdly);
        //布局ID同时用作View的ID，避免重复添加
        View vSearch = toolbar.findViewById(id);
        if (vSearch == null) {
            vSearch = LayoutInflater.from(context).inflate(id, toolbar, false);
            toolbar.addView(vSearch);
            vSearch.setId(id);
            // Setup of the search icon and left click handler runs only on the first inflation,
            // inside the null check, so it is never applied twice.
            final EditText edit = getView(vSearch, R.id.search_edit);
            Drawable drawable = getResources().getDrawable(R.mipmap.ico_search);
            int dip18 = HyUtil.dip2px(context, 18);
            // The icon is bounded to 18dip square before setCompoundDrawables, which draws a
            // drawable only within the bounds it already has.
            drawable.setBounds(0, 0, dip18, dip18);
            edit.setCompoundDrawables(drawable, null, null, null);
            View vLeft = getView(vSearch, R.id.search_vLeft);
            vLeft.setOnClickListener(new SearchLeftClickListener(this, edit));
        }
        return vSearch;
    }

    /**
     * 获取用户信息
     *
     * @return UserInfo
     */
    public UserInfo getUserInfo() {
        // Returns whatever the application stores under "USER_INFO", cast to UserInfo.
        return (UserInfo) getApp().getValue("USER_INFO");
    }

    /**
     * 用户是否未登录
     *
     * @return boolean
     */
    public boolean isNoLogin() {
        return !isLogin();
    }

    /**
     * 用户是否已登录
     *
     * @return boolean
     */
    public boolean isLogin() {
        Object login = getApp().getValue("USER_LOGIN");
        // A missing value counts as logged out; a stored value must be a Boolean or the cast
        // throws.
        return (login == null ? false : (Boolean) login);
    }

    //获取MyHttpClient
    @Override
    public com.hy.http.MyHttpClient getClient() {
        // Created lazily with this activity as its listener, so responses arrive at
        // onRequestSuccess and onRequestError.
        if (super.getClient() == null) {
            setClient(new MyHttpClient(context, this));
        }
        return super.getClient();
    }

    @Override
    protected void showNoData() {
        this.showNoData(getString(R.string.hint_nodata));
    }

    @Override
    protected void showNoData(String msg) {
        // Both empty-state overloads end in the three-argument form with def_empty as the image.
        showNoData(msg, R.mipmap.def_empty);
    }

    protected void showNoDataRetry(String msg) {
        showNoData(msg, R.mipmap.def_empty);
        // The retry button is only shown after initLoadView has built the load view; before that
        // only the message appears.
        if (loadWebCache != null) {
            loadWebCache.showRetry();
        }
    }

    public void showLoadingDlg(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        // A null message keeps whatever text the dialog showed last time.
        if (message != null) {
            loadingDialog.updateMsg(message);
        }
        loadingDialog.show();
    }

    public void closeLoadingDlg() {
        // Safe to call before any dialog was shown; nothing is dismissed in that case.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void setbroadcastCallback(JsCallback broadcastCallback) {
        // The receiver is built once; later calls only replace the callback it reports to.
        if (myReceiver == null) {
            myReceiver = new MyReceiver();
        }
        this.broadcastCallback = broadcastCallback;
    }

    public void setCallback(JsCallback callback) {
        this.callback = callback;
    }

    public BottomPopupWindow getMenuWindow() {
        return menuWindow;
    }

    public void setMenuWindow(BottomPopupWindow menuWindow) {
        this.menuWindow = menuWindow;
    }

    //广播接收
    public class MyReceiver extends BroadcastReceiver {
        MyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.e("hy", "intent.getAction() = " + intent.getAction());
            // The app value "registerBroadcast" lists the accepted action strings. Each entry
            // equal to the incoming action triggers one callback, so a duplicated entry fires the
            // callback twice.
            JSONArray jsonArray = (JSONArray) getApp().getValue("registerBroadcast");
            String action = intent.getAction();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Exceptions are caught per entry, so a bad entry or a throwing callback does not
                // stop the remaining entries from being checked.
                try {
                    if (action.equals(jsonArray.getString(i))) {
                        if (getApp().getValue("sendBroadcast") != null) {
                            broadcastCallback.apply(intent.getAction(), getApp().getValue("sendBroadcast"));
                        } else {
                            broadcastCallback.apply(intent.getAction());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //上传证件照
    public void setPictureHashMap(HashMap<String, Object> pictureHashMap) {
        this.pictureHashMap = pictureHashMap;
    }

    public void setCamera(CameraUtil camera) {
        this.camera = camera;
    }

    public CameraUtil getCamera() {
        return camera;
    }

    public void setJsonQRCode(JSONObject jsonQRCode) {
        this.jsonQRCode = jsonQRCode;
    }

    public void setLoginListener(IUiListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setSsoHandler(SsoHandler mSsoHandler) {
        this.mSsoHandler = mSsoHandler;
    }

    public void setmWeiboShareAPI(IWeiboShareAPI mWeiboShareAPI) {
        this.mWeiboShareAPI = mWeiboShareAPI;
    }

    @Override
    public void onRequestSuccess(ResultInfo resultInfo) {
    }

    @Override
    public void onRequestError(ResultInfo resultInfo) {
    }

    @Override
    public void onCameraTakeSuccess(String fileName) {
    }

    @Override
    public void onCameraPickSuccess(String fileName) {
    }

    @Override
    public void onCameraCutSuccess(String fileName) {
    }

    @Override
    public void onCamerafail() {
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Only a successful fix updates the callback and the stored city; any other error code
        // just shows a toast.
        if (aLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            JSONObject info = new JSONObject();
            try {
                // The district is sent as cityName and the administrative code as cityCode. The
                // same JSON is later stored as global.city.
                info.put("cityName", aLocation.getDistrict());
                info.put("cityCode", aLocation.getAdCode());
                info.put("detailsAddress", aLocation.getAddress());
                info.put("Latitude", aLocation.getLatitude());
                info.put("Longitude", aLocation.getLongitude());
                // The callback gets every successful fix, whether or not the city switch dialog
                // appears below.
                if (callback != null)
                    callback.apply(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stored global.city value is the JSON string written by a previous fix or by a
            // confirmed switch.
            String storedCity = WebCacheShare.get(context).getString("global.city");
            // On the first fix the location JSON is stored as the global city without asking; after
            // that a fix in another city asks once whether to switch.
            if (HyUtil.isEmpty(storedCity)) {
                WebCacheShare.get(context).putString("global.city", info.toString());
                MyLog.d("global.city = " + WebCacheShare.get(context).getString("global.city"));
            } else if (!ComUtil.getCityCode(storedCity).equals(aLocation.getAdCode()) && MyApplication.dialog == null) {
                MyApplication.dialog = new ConfirmDialog(this, "提示", "当前城市与实际定位城市不同是否切换到当前城市", "切换", "取消", true);
                MyApplication.dialog.setListener(new CitySwitchConfirmListener(this, info));
                MyApplication.dialog.setOnCancelListener(new CitySwitchCancelListener(this));
                MyApplication.dialog.show();
            }
            // In the dialog case this still logs the old city, because the new value is only
            // written when the user confirms.
            MyLog.d("global.city = " + WebCacheShare.get(context).getString("global.city"));
        } else {
            // ComUtil.getLocationError maps the numeric error code to the message shown.
            MyToast.show(context, ComUtil.getLocationError(aLocation.getErrorCode()));
        }
    }

    /**
     * 权限自检,用来判断是否获取到了运行时权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Request code 2001 is treated as the camera request. The current permission state is
            // rechecked rather than reading grantResults, and a grant resumes the camera action on
            // the pending CameraUtil.
            case 2001:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d("获取相机权限成功");
                    if (getCamera() != null) {
                        getCamera().onDlgCameraClick();
                    }
                } else {
                    MyToast.show(context, "您没有摄像头权限，请去权限管理中心开启");
                }
                break;
            // Request code 2002 covers storage writes; a grant resumes the photo-pick action on
            // the pending CameraUtil.
            case 2002:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d("获取文件写权限成功");
                    if (getCamera() != null) {
                        getCamera().onDlgPhotoClick();
                    }
                } else {
                    MyToast.show(context, "您没有文件存储权限，请去权限管理中心开启");
                }
                break;
            case 2003:
                // Only the first result is read, so an empty result array counts as a denial. A
                // grant restarts location with this activity as listener, so the fix arrives in
                // onLocationChanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d("获取定位权限成功");
                    LocationUtil.isAllowed = true;
                    LocationUtil.getInstance(context,this).startLocation(null, this);
                } else {
                    LocationUtil.isAllowed = false;
                    MyToast.show(context, "您没有定位权限，请去权限管理中心开启");
                }
                break;
            // Request code 2004 only logs or toasts; no call is placed here. Request codes other
            // than these four are ignored.
            case 2004:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d("获取电话权限成功");
                } else {
                    MyToast.show(context, "您没有拨打电话权限，请去权限管理中心开启");
                }
                break;
        }
    }

}
