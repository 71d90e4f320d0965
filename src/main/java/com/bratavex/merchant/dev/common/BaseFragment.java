/*
 * Extends the framework fragment with a loading placeholder, toolbar helpers and the native side
 * of web-page bridge calls. One JsCallback, set through setCallback, receives the results of photo
 * capture, pick and crop, QR image building, download service events, saved-file requests and
 * location fixes. Photo results also read the camera and pictureHashMap, and QR results read
 * jsonQRCode, so those must be set before the matching event arrives. The handler runs loading
 * (10001) and QR (10002) work on the Looper of the thread that creates the fragment, and
 * delayLoading posts to it from a background thread.
 */
package com.bratavex.merchant.dev.common;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.safe.JsCallback;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.hy.frame.bean.DownFile;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.common.BaseDialog;
import com.hy.frame.util.CameraUtil;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyLog;
import com.hy.frame.util.MyShare;
import com.hy.http.IMyHttpListener;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.bean.LoadWebCache;
import com.bratavex.merchant.dev.bean.UserInfo;
import com.bratavex.merchant.dev.service.DownLoadFileService;
import com.bratavex.merchant.dev.ui.dialog.ConfirmDialog;
import com.bratavex.merchant.dev.ui.dialog.LoadingDialog;
import com.bratavex.merchant.dev.utils.ComUtil;
import com.bratavex.merchant.dev.utils.MyToast;
import com.bratavex.merchant.dev.utils.WebCacheShare;
import com.bratavex.merchant.dev.view.BottomPopupWindow;
import com.bratavex.merchant.dev.view.GifView;
import com.bratavex.merchant.dev.web.MyWebView;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public abstract class BaseFragment extends com.hy.frame.common.BaseFragment implements
        IMyHttpListener,CameraUtil.CameraDealListener, ServiceConnection, AMapLocationListener {

    /**
     * Holds the loading placeholder's views; once it is set, initLoadView returns true at once
     * without looking up or inflating views again.
     */
    private LoadWebCache loadWebCache;

    /**
     * Created on the first showLoadingDlg call and reused after that.
     */
    private LoadingDialog loadingDialog;

    public GifView mGifImage;
    public ImageView mImageHint;

    private BottomPopupWindow menuWindow;
    /**
     * The city-switch dialog's confirm action calls loadUrl on it, so it must be non-null by then.
     */
    protected MyWebView web;
    /**
     * 默认开始加载
     */
    protected boolean mLoadingFlag = true;
    public boolean mScaling = false;
    public float mFirstPosition = 0.0F;

    public MyWebView getWeb() {
        return web;
    }

    @Override
    protected boolean initLoadView() {
        // This is the only branch that returns false: the layout has no main view to hold the
        // placeholder.
        if (getMainView() == null) {
            MyLog.e(getClass(),"Your layout must include \'FrameLayout\',the ID must be \'base_flyMain\'!");
        } else if (loadWebCache != null) {
            return true;
        } else {
            View loadView = getView(R.id.base_llyLoad);
            // A layout that already contains base_llyLoad is reused as is; only a layout without
            // it gets in_web_loading inflated.
            if (loadView == null) {
                ViewGroup group = (ViewGroup) getMainView();

                // Adding at index 0 puts the placeholder first among the existing children, so it
                // is drawn beneath them; an empty group instead gets the layout attached through
                // inflate's root argument.
                if (group.getChildCount() > 0) {
                    loadView = View.inflate(context, R.layout.in_web_loading, null);
                    group.addView(loadView, 0);
                } else {
                    View.inflate(context, R.layout.in_web_loading, group);
                }
            }
            // The views are looked up after any inflation, so reused and inflated placeholders
            // resolve to the same ids, and the retry button gets this fragment's onClick.
            loadWebCache = new LoadWebCache();
            loadWebCache.llyLoad = getView(R.id.base_llyLoad);
            loadWebCache.imgAnim = getView(R.id.base_imgAnim);
            loadWebCache.imgMessage = getView(R.id.base_imgMessage);
            loadWebCache.txtMessage = getView(R.id.base_txtMessage);
            loadWebCache.btnRetry = (Button) getViewAndClick(R.id.base_btnRetry);
            setLoadCache(loadWebCache);
            return true;
        }
        return false;
    }
    /**
     * After a 500 ms wait on a new thread, asks the handler to show loading unless mLoadingFlag
     * was cleared in the meantime. A caller that finishes within 500 ms and sets the flag to false
     * never shows the spinner. The flag is then reset to true so the next call shows loading by
     * default. An interrupt skips both the post and the reset.
     */
    protected void delayLoading() {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(500);
                    MyLog.e(getClass(),"mLoadingFlag = "+mLoadingFlag+"    handler = "+(handler != null));
                    if( mLoadingFlag && handler != null){
                        handler.obtainMessage(10001).sendToTarget();
                        MyLog.e(getClass(),"sendToTarget");
                    }
                    mLoadingFlag = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 设置是否透明状态
     *
     * @return
     */
    @Override
    protected boolean isTranslucentStatus() {
        return super.isTranslucentStatus();
    }

    /**
     * 设置标题和右侧按钮
     *
     * @param title id
     * @param right id
     */
    protected void initHeaderBack(@StringRes int title, @DrawableRes int right) {
        // The cast below expects setHeaderRightTxt to leave a TextView as the right header view;
        // it ends up hidden, wrap width, full height, with right padding only.
        setTitle(title);
        setHeaderRight(right);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        setHeaderRightTxt(R.string.right_header_text_null);
        TextView headerRight = (TextView) getHeaderRight();

        headerRight.setLayoutParams(lp);
        headerRight.setVisibility(View.GONE);
        headerRight.setPadding(0,0,getResources().getDimensionPixelSize(R.dimen.margin_normal), 0);
        headerRight.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * 头部返回按钮有图标的设置
     * @param title
     * @param right
     */

    protected void initHeaderBackTxt(@StringRes int title, @StringRes int right) {
        setHeaderLeft(R.mipmap.ico_back);
        setHeaderRightTxt(right);
        setTitle(title);
    }

    /**
     * 获得头部右侧TextView
     * @return
     */
    public TextView getmHeaderRightTextView() {
        // The current right view is removed from the toolbar before setHeaderRightTxt runs. The
        // returned text view is hidden and centred, so callers must set its text and make it
        // visible.
        Toolbar toolbar = (Toolbar) getHeader();
        toolbar.removeView(getHeaderRight());
        setHeaderRightTxt(R.string.right_header_text_null);
        TextView headerRightText = (TextView) getHeaderRight();
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT;
        headerRightText.setLayoutParams(lp);
        headerRightText.setGravity(Gravity.CENTER);
        headerRightText.setVisibility(View.GONE);
        headerRightText.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_normal), 0, getResources().getDimensionPixelSize(R.dimen.margin_normal), 0);
        headerRightText.setTextColor(Color.parseColor("#333333"));
        return headerRightText;
    }

    /**
     * 获得头部右侧ImageView
     * @return
     */
    public ImageView getmHeaderRightImageView() {
        // ico_back is only a starting image for the new right view; callers set their own image
        // and make the view visible, since it is returned hidden with margin_normal_14dip padding
        // on all four sides.
        Toolbar toolbar = (Toolbar) getHeader();
        toolbar.removeView(getHeaderRight());
        setHeaderRight(R.mipmap.ico_back);
        ImageView headerRightImage = (ImageView) getHeaderRight();
        headerRightImage.setVisibility(View.GONE);
        headerRightImage.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip), getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip),
                getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip), getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip));
        return headerRightImage;
    }

    /**
     * 获得头部左侧TextView
     * @return
     */
    public TextView getmHeaderLeftTextView() {
        // Compound drawables are cleared so the left text shows without the back icon next to it.
        Toolbar toolbar = (Toolbar) getHeader();
        toolbar.removeView(getHeaderLeft());
        setHeaderLeftTxt(R.string.right_header_text_null);
        TextView headerLeftText = (TextView) getHeaderLeft();
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.LEFT;
        headerLeftText.setCompoundDrawables(null,null,null,null);
        headerLeftText.setLayoutParams(lp);
        headerLeftText.setGravity(Gravity.CENTER);
        headerLeftText.setVisibility(View.GONE);
        headerLeftText.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_normal), 0, getResources().getDimensionPixelSize(R.dimen.margin_normal), 0);
        headerLeftText.setTextColor(Color.parseColor("#333333"));
        return headerLeftText;
    }

    /**
     * 获得头部左侧ImageView
     * @return
     */
    public ImageView getmHeaderLeftImageView() {
        // Same steps as the right image view, applied to the left header view.
        Toolbar toolbar = (Toolbar) getHeader();
        toolbar.removeView(getHeaderLeft());
        setHeaderLeft(R.mipmap.ico_back);
        ImageView headerLeftImage = (ImageView) getHeaderLeft();
        headerLeftImage.setVisibility(View.GONE);
        headerLeftImage.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip), getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip),
                getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip), getResources().getDimensionPixelSize(R.dimen.margin_normal_14dip));
        return headerLeftImage;
    }
    /**
     * 获得头部标题TextView
     * @return
     */
    public TextView getmHeaderTitleView() {
        // Clears the title to the empty placeholder string before handing the view back.
        setTitle(R.string.right_header_text_null);
        return (TextView) getHeaderTitle();
    }

    /**
     * 返回第一种搜索
     * @return
     */
    public View getmSearchViewFirst(){
        // The layout id doubles as the view id, so repeated calls find and return the view added
        // earlier instead of adding another one.
        getHeaderTitle().setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) getHeader();
        View vSearchFirst;
        int id = R.layout.in_search_first;
        if ((vSearchFirst = toolbar.findViewById(id)) == null) {
            vSearchFirst = LayoutInflater.from(context).inflate(R.layout.in_search_first, toolbar, false);
            toolbar.addView(vSearchFirst);
            vSearchFirst.setId(id);
        }

        return vSearchFirst;
    }
    public UserInfo getUserInfo() {
        return (UserInfo) getApp().getValue("USER_INFO");
    }

    public boolean isNoLogin() {
        return !isLogin();
    }

    public boolean isLogin() {
        // A missing value counts as not logged in.
        Object login = getApp().getValue("USER_LOGIN");
        return login == null ? false : (boolean) login;
    }

    /**
     * 无数据
     *
     * @param message  设置提示信息
     */
    protected void showNoDataRetry(String message) {
        showNoData(message, R.mipmap.def_empty);
        if (loadWebCache != null) {
            loadWebCache.showRetry();
        }
    }

    public void onStartData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The retry button wired in initLoadView lands here; retry does nothing unless a subclass
        // overrides it.
        if (v.getId() == R.id.base_btnRetry) {
            retry();
        }
    }

    protected void retry() {

    }

    @Override
    public com.hy.http.MyHttpClient getClient() {
        // The client is created on first use with this fragment as listener, so its results come
        // back to onRequestSuccess and onRequestError.
        if (super.getClient() == null) {
            setClient(new com.bratavex.merchant.dev.common.MyHttpClient(context, this));
        }
        return super.getClient();
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        // Every successful result is treated as a DownFile. State 2 saves the file to the album
        // and reports through callback; state -1 sends 2 to the page; any other state sends
        // nothing.
        DownFile downFile = (DownFile) result.getObj();
        switch (downFile.getState()) {
            case 2:
                MyLog.e(getClass(),"onRequestSuccess STATUS_SUCCESS");
                ComUtil.insertAlbum(getApp(),downFile.getFilePath(),callback);
                break;
            case -1:
                try {
                    callback.apply(2);
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRequestError(ResultInfo result) {
        // An empty server message falls back to the text "ERROR".
        MyToast.show(context, HyUtil.isNoEmpty(result.getMsg()) ? result.getMsg() : "ERROR");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.d("hy","------------>onActivityResult");
        // The camera needs these results to raise its onCamera callbacks.
        if (camera != null) {
            camera.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setCallback(JsCallback callback) {
        this.callback = callback;
    }

    public void showLoadingDlg(String message){
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(context);
        }
        // A null message keeps the dialog's previous text.
        if(message != null){
            loadingDialog.updateMsg(message);
        }
        loadingDialog.show();

    }
    public void closeLoadingDlg(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }
    /**
     * Camera, download, QR and saved-file paths call it without a null check, so it must be set
     * before those events arrive.
     */
    private JsCallback callback;

    public BottomPopupWindow getMenuWindow() {
        return menuWindow;
    }

    public void setMenuWindow(BottomPopupWindow menuWindow) {
        this.menuWindow = menuWindow;
    }

    /**
     * Photo handling reads the keys is_cut (boolean), width, height and quality (int). A missing
     * key fails the cast, the exception is caught and printed, and no callback is sent.
     */
    protected HashMap<String, Object> pictureHashMap = new HashMap<String, Object>();

    //调用相机的相关参数
    protected CameraUtil camera = null;

    // 接受二维码参数
    protected JSONObject jsonQRCode = null;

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

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 10001 comes from delayLoading.
            if (msg.what == 10001) {
                MyLog.e(getClass(), "showLoading()");
                showLoading();
            }else if( msg.what == 10002){
                try {
                    if(msg.obj != null){
                        // Message 10002 builds a QR image from jsonQRCode's content, width and height
                        // and overlays a logo on it. The Bitmap in msg.obj is the logo, and the
                        // bundled ico_logo is used when none is given. A missing or zero width or
                        // height comes through as 0 from optInt.
                        callback.apply(ComUtil.convert2Byte(ComUtil.addLogo(ComUtil.createImage(jsonQRCode.optString("content"),
                                jsonQRCode.optInt("width"), jsonQRCode.optInt("height")),(Bitmap) msg.obj)));
                    }else{
                        callback.apply(ComUtil.convert2Byte(ComUtil.addLogo(ComUtil.createImage(jsonQRCode.optString("content"),
                                jsonQRCode.optInt("width"), jsonQRCode.optInt("height")),BitmapFactory.decodeResource(getApp().getResources(), R.mipmap.ico_logo))));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    @Override
    public void onCameraTakeSuccess(String url) {
        MyLog.e("onCameraTakeSuccess: "+url);
        // The raw URL is saved so onCameraCutSuccess can report the uncropped path after a crop.
        // Codes sent to the page are 2 for a null URL, 3 for "no jurisdiction", and 1 for a
        // finished photo. With is_cut false and quality 80, the file is compressed and
        // {"path":url,"cut_path":url} is sent. With is_cut true, cropping starts with the stored
        // width and height and 640, and the result arrives in onCameraCutSuccess.
        MyShare share = new MyShare(getActivity());
        share.putString("REQUEST_CODE_PICK_IMAGE_URL",url);
        try {
            if (url == null) {
                callback.apply(2);
            }else if( url.equals("no jurisdiction") ){
                callback.apply(3);
            }else {
                if ((boolean) pictureHashMap.get("is_cut")) {
                    Uri imageUri = Uri.parse("file://"+url);
                    camera.cropImageUri(imageUri, (int) pictureHashMap.get("width"), (int) pictureHashMap.get("height"), 640);
                } else {
                    ComUtil.startCompress(url, (int) pictureHashMap.get("quality"));
                    JSONObject json = new JSONObject();
                    json.put("path", url);
                    json.put("cut_path", url);
                    callback.apply(1, json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCameraPickSuccess(String url) {
        // Same steps and codes as onCameraTakeSuccess, for an image picked from the gallery.
        MyLog.e("onCameraPickSuccess: "+url);
        MyShare share = new MyShare(getActivity());
        share.putString("REQUEST_CODE_PICK_IMAGE_URL",url);
        try {
            if (url == null) {
                callback.apply(2);
            }else if( url.equals("no jurisdiction") ){
                callback.apply(3);
            }else {
                if ((boolean) pictureHashMap.get("is_cut")) {
                    Uri imageUri = Uri.parse("file://"+url);
                    camera.cropImageUri(imageUri, (int) pictureHashMap.get("width"), (int) pictureHashMap.get("height"), 640);
                } else {
                    ComUtil.startCompress(url, (int) pictureHashMap.get("quality"));
                    JSONObject json = new JSONObject();
                    json.put("path", url);
                    json.put("cut_path", url);
                    callback.apply(1, json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCameraCutSuccess(String url) {
        MyLog.e("onCameraCutSuccess: "+url);
        try {
            if (url != null) {
                // path is the URL saved before the crop, and cut_path is the cropped file; a null
                // crop URL sends 2.
                ComUtil.startCompress(url, (int) pictureHashMap.get("quality"));
                JSONObject json = new JSONObject();
                MyShare share = new MyShare(getActivity());
                json.put("path",share.getString("REQUEST_CODE_PICK_IMAGE_URL"));
                json.put("cut_path",url.toString());
                callback.apply(1, json);
            } else {
                callback.apply(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCamerafail() {
        try {
            // Any camera failure is sent to the page as code 2.
            callback.apply(2);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        MyLog.e(getClass(),"onServiceConnected");
        // The cast works only for DownLoadFileService's own binder. The codes sent to the page are
        // 1 on create, 2 with progress, 99 on success and 98 on failure, each followed by two
        // values, with "undefined" where a value is absent.
        DownLoadFileService.Binder binder = (DownLoadFileService.Binder) iBinder;
        DownLoadFileService service =  binder.getService();

        service.setCallback(new DownLoadFileService.Callback() {

            @Override
            public void onProgress(double data) {
                try {
                    // Progress goes to JS with one decimal place, for example 42.57 becomes
                    // "42.6" and 0.5 "0.5", whatever the phone's language.
                    callback.apply(2, String.format(Locale.US, "%.1f", data),"undefined");
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed() {
                try {
                    MyLog.e(getClass(),"onRequestFailed");
                    callback.apply(98, "undefined","undefined");
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestqSuccess(String response) {
                /**
                 *
                 * this is request success handling..
                 */
                try {
                    JSONObject json = new JSONObject(response);
                    // A response that isn't JSON, or has no "code" field, throws and is answered
                    // as a failure.
                    if(json.getInt("code") == 200){
                        callback.apply(99, "undefined",json);
                    }else{
                        callback.apply(98, "undefined",json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure goes through the same 98 path as a request failure.
                    onRequestFailed();
                }
            }

            @Override
            public void onCreateSuccess() {
                try {
                    callback.apply(1, "undefined","undefined");
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // On a successful fix, the district, ad code, address and coordinates are sent to the page
        // if a callback is set, and then compared with the stored city. Any error code shows a
        // toast with the text from ComUtil.getLocationError.
        if(aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS){
            JSONObject json = new JSONObject();
            try {
                json.put("cityName",aMapLocation.getDistrict());
                json.put("cityCode",aMapLocation.getAdCode());
                json.put("detailsAddress",aMapLocation.getAddress());
                json.put("Latitude",aMapLocation.getLatitude());
                json.put("Longitude",aMapLocation.getLongitude());
                MyLog.d(getClass(),json.toString());
                if(callback != null){
                    callback.apply(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String storedCity = WebCacheShare.get(context).getString("global.city");
            // The first fix is stored without asking the user.
            if(HyUtil.isEmpty(storedCity)){
                WebCacheShare.get(context).putString("global.city",json.toString());
                MyLog.d("global.city = "+WebCacheShare.get(context).getString("global.city"));
            }else {
                // The stored value is the whole JSON string; its cityCode is compared.
                if(!ComUtil.getCityCode(storedCity).equals(aMapLocation.getAdCode())){
                    // The shared dialog is built once, so the question is asked only once.
                    if(MyApplication.dialog == null){

                        MyApplication.dialog = new ConfirmDialog(context,"提示","当前城市与实际定位城市不同是否切换到当前城市","切换","取消",true);
                        MyApplication.dialog.setListener(new BaseDialog.IConfirmListener() {
                            @Override
                            public void onDlgConfirm(BaseDialog dlg) {
                                // Confirming stores the new location and calls refreshUI() in the
                                // page so it reloads with the new city; cancelling only dismisses
                                // and keeps the stored city.
                                WebCacheShare.get(context).putString("global.city",json.toString());
                                MyLog.d("global.city = "+WebCacheShare.get(context).getString("global.city"));
                                web.loadUrl("javascript:refreshUI();");
                            }
                        });
                        MyApplication.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        });
                        MyApplication.dialog.show();
                    }

                }
            }
        }else {
            MyToast.show(context, ComUtil.getLocationError(aMapLocation.getErrorCode()));

        }
    }
}
