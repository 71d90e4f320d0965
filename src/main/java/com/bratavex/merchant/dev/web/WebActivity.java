/*
 * Shows a web page in a MyWebView and connects it to native features. The URL comes from the
 * intent data, or else from the "C_FLAG" extra, and is loaded with optional headers while load
 * events drive the header title, a close button, a delayed loading view and a retry view. Results
 * go back to the page through the inherited callback: upload events from a bound
 * DownLoadFileService, camera, pick and crop results, QR code bitmaps built on the handler, and
 * saved downloads. Pay broadcasts are passed to registered listeners. Back presses first ask the
 * page's interceptTheBackEvent() script. QQ and Weibo results are forwarded to their SDK handlers.
 */
package com.bratavex.merchant.dev.web;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.safe.JsCallback;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hy.frame.bean.DownFile;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.CameraUtil;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyLog;
import com.hy.frame.util.MyShare;
import com.hy.frame.util.MyToast;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.bean.KeyValue;
import com.bratavex.merchant.dev.common.BaseActivity;
import com.bratavex.merchant.dev.common.MyApplication;
import com.bratavex.merchant.dev.service.DownLoadFileService;
import com.bratavex.merchant.dev.utils.ComUtil;
import com.bratavex.merchant.dev.utils.PayUtil;
import com.bratavex.merchant.dev.view.GifView;
import com.bratavex.merchant.dev.view.SwipeRefreshLayout;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the camera listener so take, pick and crop results arrive below, and the Weibo
 * response interface so share results reach onResponse as toasts.
 */
public class WebActivity extends BaseActivity implements CameraUtil.CameraDealListener, IWeiboHandler.Response{
    /**
     * Bundle key for a parcelable list of KeyValue headers; the list is sent with every load of
     * url, including retries.
     */
    public final static String TAG_HEADERS = "HEADERS";
    /**
     * Bundle key; when true the header is hidden and isTranslucentStatus returns true.
     */
    public final static String TAG_HEADER_HIDE = "HEADER_HIDE";
	private MyWebView web;
	private ProgressBar bar;
    private String url;
    private boolean isHideHeader;
    private ArrayList<KeyValue> headers;
    /**
     * Cleared by loadError and loadSuccess; delayLoading checks it 500 ms after start and shows
     * the loading view only while it is still true.
     */
    private boolean mLoadingFlag = true;
    private ImageView mImagetHintRotate;
    private SwipeRefreshLayout refreshLayout;
    private AnimationDrawable animationDrawable;
    private TextView mTextHint;
    private BroadcastReceiver receiver;
    private boolean payRegisterInit;
    private List<PayUtil.PayListener> listeners;
    /**
     * Last upload response whose code was 200; together with per it decides when the final code 99
     * result is sent.
     */
    JSONObject pJson;
    /**
     * Last progress string, formatted to one decimal place; for example 99.96 becomes "100.0",
     * which counts as complete.
     */
    String per;
    /**
     * Set when the service connects; onDestroy unbinds only when it is non-null.
     */
    public DownLoadFileService.Binder binder = null;
    /**
     * onProgress sends code 99 only while this is true; it is reset to false on connect and after
     * each 99 result.
     */
    boolean isUpload = false;

    /**
     * On connect, keeps the binder and installs a service callback that turns each service event
     * into a code for the page: 1 when created, 2 with the percent string, 98 on failure and 99
     * with the server JSON on completion.
     */
    public ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            binder = (DownLoadFileService.Binder) iBinder;
            DownLoadFileService service = binder.getService();
            isUpload = false;
            service.setCallback(new DownLoadFileService.Callback() {
                @Override
                public void onProgress(double data) {
                    try {
                        // Locale.US keeps the decimal point as a dot, so the "100.0" string checks
                        // below match on every device locale.
                        String format = String.format(Locale.US, "%.1f", data);
                        per = format;
                        callback.apply(2, format, "undefined");
                        try {
                            //上传完成且服务端已成功返回时回调结果
                            if (pJson != null && pJson.getInt("code") == 200 && isUpload && "100.0".equals(format)) {
                                callback.apply(99, "undefined", pJson);
                                isUpload = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JsCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailed() {
                    try {
                        // Also reached from onRequestqSuccess when the response cannot be parsed,
                        // so bad JSON and network failure both send code 98.
                        MyLog.e(getClass(), "onRequestFailed");
                        callback.apply(98, "undefined", "undefined");
                    } catch (JsCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestqSuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A parsed response with any other code goes to the page as 98 together
                        // with the full JSON.
                        if (json.getInt("code") == 200) {
                            pJson = json;
                            // Progress already at 100 means this response is the last piece, so
                            // code 99 is sent here; otherwise onProgress sends it when the
                            // percentage reaches "100.0".
                            if ("100.0".equals(per)) {
                                callback.apply(99, "undefined", pJson);
                                isUpload = false;
                            }
                        } else {
                            callback.apply(98, "undefined", json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onRequestFailed();
                    }
                }

                @Override
                public void onCreateSuccess() {
                    try {
                        callback.apply(1, "undefined", "undefined");
                    } catch (JsCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // A translucent pixel format is set on the window before the base activity builds its
        // views.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Bundle bundle = getBundle();
        // With neither a C_FLAG extra nor intent data there is no page to show, so the activity
        // closes at once; super.onCreate still runs because Android requires it before returning
        // from onCreate.
        if ((bundle == null || !bundle.containsKey("C_FLAG")) && getIntent().getData() == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // Set before super.onCreate, so any call to isTranslucentStatus made from there already
        // sees the flag.
        isHideHeader = bundle != null && bundle.getBoolean(TAG_HEADER_HIDE, false);
        super.onCreate(savedInstanceState);

        // On re-creation from saved state, the Weibo share result carried by the launching intent
        // is handled again.
        if (savedInstanceState != null && mWeiboShareAPI != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
	}

	@Override
	protected boolean isTranslucentStatus() {
		return isHideHeader;
	}
	@Override
	public int initLayoutId() {
		return R.layout.act_web;
	}
	@Override
	public void initView() {
        // The header gets its colour and a back button with empty right text; the progress bar
        // stays hidden and pull-to-refresh starts disabled.
        getHeader().setBackgroundResource(R.color.header_back);
		initHeaderBack(R.string.right_header_text_null, 0);
        refreshLayout = getView(R.id.web_refreshLayout);
        mImageHint = getView(R.id.hint_image);
        mImagetHintRotate = getView(R.id.hint_image_rotate);
        mTextHint = getView(R.id.hint_text1);
        mGifImage = getView(R.id.mRefresh_gif);
		web = getView(R.id.web_wvView);
		bar = getView(R.id.web_pbBar);
        bar.setVisibility(View.GONE);
        refreshLayout.setEnabled(false);
	}
	@Override
	public void requestData() {
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData() {
		// Adds this page to the application's activity list only when the list already holds
		// entries; a page opened into an empty list is not added.
		if(MyApplication.getApp().getAct().size() != 0)   //不是首页，都添加到act中去
			MyApplication.getApp().getAct().add(this);

        Bundle bundle = getBundle();
        // Intent data wins over the C_FLAG extra; with both present, the data URI is loaded.
        if (getIntent().getData() != null) {
            url = getIntent().getData().toString();
        }else if(bundle != null && bundle.containsKey("C_FLAG")){
            url = bundle.getString("C_FLAG");
        }else {
            finish();
            return;
        }

        // Headers are optional; when absent, headers stays null and is passed as null to every
        // loadUrl call.
        if (bundle != null && bundle.containsKey(TAG_HEADERS))
            headers = bundle.getParcelableArrayList(TAG_HEADERS);

        // The raw URL is run through ComUtil.checkPath before any load, so later retries use the
        // checked value.
        url = ComUtil.checkPath(context,url);

        if(isHideHeader){
            hideHeader();
        }

        // Created only if no handler exists yet. Code 10001 shows the loading view, 10002 builds a
        // QR code, and FLAG_WINDOW_CLOSE finishes the activity; returning false lets the Handler's
        // own handleMessage run too.
        if (handler == null) {
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if(msg.what == 10001){
                        MyLog.e(getClass(),"showLoading()");
                        showLoading();
                    }else if (msg.what == 10002) {//二维码回调
                        try {
                            if (msg.obj != null) {//处理带图标的二维码
                                // Builds the QR bitmap from content, width and height in
                                // jsonQRCode, puts the bitmap from msg.obj on it as a logo, and
                                // sends the page the image bytes.
                                Bitmap bt = ComUtil.addLogo(
                                            ComUtil.createImage(jsonQRCode.optString("content"),
                                                    jsonQRCode.optInt("width"), jsonQRCode.optInt("height")),
                                        (Bitmap) msg.obj);
                                callback.apply(ComUtil.convert2Byte(bt));
                            } else {//没有传入图标时使用默认图标
                                // Without a supplied icon the app's ico_logo resource is used as
                                // the logo.
                                Bitmap bt = ComUtil.addLogo(ComUtil.createImage(jsonQRCode.optString("content"),
                                        jsonQRCode.optInt("width"), jsonQRCode.optInt("height")),
                                        BitmapFactory.decodeResource(getApp().getResources(),
                                                R.mipmap.ico_logo));
                                callback.apply(ComUtil.convert2Byte(bt));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if(msg.what == MyJavascriptInterface.FLAG_WINDOW_CLOSE){
                        finish();
                    }
                    return false;
                }
            });
        }
        // Drives the pull hint: onNormal and onLoose swap the arrow and rotate it, onRefresh
        // starts the spinner and asks the page to refresh, and init stops the spinner and restores
        // the arrow.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onNormal() {
                MyLog.d(getClass(),"onNormal");
                mTextHint.setText(R.string.pulltorefresh_textfirst);
                mImageHint.setImageResource(R.mipmap.refresh_arrow_top);
                mImageHint.clearAnimation();
                Animation rotate = AnimationUtils.loadAnimation(getApp(), R.anim.refresh_rotatinganim_bottom);
                mImageHint.startAnimation(rotate);
            }

            @Override
            public void onLoose() {
                MyLog.d(getClass(),"onLoose");
                mTextHint.setText(R.string.pulltorefresh_textsecond);
                mImageHint.setImageResource(R.mipmap.refresh_arrow);
                mImageHint.clearAnimation();
                Animation rotate = AnimationUtils.loadAnimation(getApp(), R.anim.refresh_rotatinganim_top);
                mImageHint.startAnimation(rotate);
            }

            @Override
            public void onRefresh() {
                MyLog.d(getClass(),"onRefresh");
                mImagetHintRotate.setVisibility(View.VISIBLE);
                mImageHint.setVisibility(View.GONE);
                mTextHint.setText(R.string.pulltorefresh_textthirdly);
                mImageHint.clearAnimation();
                // The rotate image's drawable must be an AnimationDrawable; it is kept so init can
                // stop it and drop the reference.
                animationDrawable = (AnimationDrawable) (mImagetHintRotate.getDrawable());
                animationDrawable.start();
                // The native side only shows the spinner; the page's own onRefresh() script does
                // the actual reload.
                web.loadUrl("javascript:onRefresh();");
            }

            @Override
            public void init(MotionEvent ev) {
                MyLog.d(getClass(),"init");
                mImagetHintRotate.setVisibility(View.GONE);
                mImageHint.setVisibility(View.VISIBLE);
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    animationDrawable = null;
                }
            }

            @Override
            public void initNoAction(MotionEvent ev) {
                MyLog.d(getClass(),"initNoAction");
            }
        });

        web.initSettings(this);

        web.setLoadingListenter(new MyWebView.LoadingListenter() {
			@Override
			public void onReceivedTitle(String title) {
                // The page title is shown only while the header is visible, so hidden-header pages
                // keep their title unchanged.
                if (getHeader() != null && getHeader().getVisibility() == View.VISIBLE) {
                    setTitle(title);
                }
			}

			@Override
			public void onProgressChanged(int newProgress) {
                MyLog.e(getClass(),"onProgressChanged");
                // Progress is posted as message 1 with the percentage in arg1.
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = newProgress;
                    handler.sendMessage(msg);
                }
			}

			@Override
			public void loadError(String des) {
				// Clearing the flag keeps the delayed loading view from covering the retry view
				// shown next.
				mLoadingFlag = false;
                showNoDataRetry(getString(R.string.API_FLAG_CON_BROKEN));
                MyLog.e(getClass(),"loadError");

			}
			@Override
			public void loadSuccess() {
                mLoadingFlag = false;
                // After each successful load the content view is shown and the close button is
                // updated for the current history.
                showCView();
                showWebBack();
                MyLog.e(getClass(),"loadSuccess");
			}
		});

        MyLog.d(getClass(), url);
        //延迟加载 防止跳动
        delayLoading();
        web.loadUrl(url,headers);
	}

    /**
     * 延迟加载 防止页面跳动
     */
    private void delayLoading() {
        // Waits 500 ms on a background thread; if the page has not yet reported success or error,
        // message 10001 makes the handler show the loading view on its own thread. Fast loads skip
        // the loading view entirely. The flag is set back to true afterwards for the next call.
        new Thread() {

            @Override
            public void run() {
                try {
                    sleep(500);
                    MyLog.e(getClass(),"mLoadingFlag = "+mLoadingFlag+"    "+"handler = "+(handler != null)+"");
                    if (mLoadingFlag &&handler != null) {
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

    @Override
    public ImageView getmHeaderLeftImageView() {
        ((Toolbar)getHeader()).removeView(getHeader().findViewById(R.string.lefttwo_header_text));
        return super.getmHeaderLeftImageView();
    }

    @Override
    public TextView getmHeaderLeftTextView() {
        //删除文字菜单
        ((Toolbar)getHeader()).removeView(getHeader().findViewById(R.string.lefttwo_header_text));
        return super.getmHeaderLeftTextView();
    }


	@Override
	public void updateUI() {
	}

    /**
     * 显示返回按钮
     */
    private void showWebBack() {
        // When the web view has history, a divider and a close text view are added to the toolbar
        // once, then only shown again on later calls; without history they are hidden. Nothing is
        // done when the header is hidden.
        if(!isHideHeader){
            Toolbar toolbar = (Toolbar) getHeader();
            View vLine = toolbar.findViewById(R.layout.in_vertical_divider);
            TextView vBack = toolbar.findViewById(R.string.lefttwo_header_text);
            if(web.canGoBack()){
                if(vBack == null){
                    // The inflated divider gets the layout's resource id as its view id, so the
                    // findViewById lookup above finds it on later calls.
                    View.inflate(context, R.layout.in_vertical_divider, toolbar).findViewById(R.id.in_vertical_divider).setId(R.layout.in_vertical_divider);
                    vBack = new TextView(context);
                    // A string resource id doubles as the view id; onViewClick and the header
                    // getters look the view up by this same id.
                    vBack.setId(R.string.lefttwo_header_text);
                    vBack.setText(R.string.lefttwo_header_text);
                    vBack.setTextColor(Color.parseColor("#333333"));
                    vBack.setGravity(Gravity.CENTER_VERTICAL);
                    int size = getResources().getDimensionPixelSize(R.dimen.margin_normal);
                    int hSizePx = getResources().getDimensionPixelSize(R.dimen.header_height);
                    vBack.setPadding(0, size, size, size);
                    Toolbar.LayoutParams tlp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, hSizePx);
                    vBack.setLayoutParams(tlp);
                    toolbar.addView(vBack);
                    // A click reaches onViewClick, which closes the whole activity whatever the
                    // web history.
                    vBack.setOnClickListener(this);
                }else{
                    vBack.setVisibility(View.VISIBLE);
                    vLine.setVisibility(View.VISIBLE);
                }

            }else{
                if(vBack != null){
                    vBack.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                }

            }
        }

    }


	@Override
	public void onViewClick(View v) {
		
		if(v.getId() == R.string.lefttwo_header_text){
			finish();
		}else if(v.getId() == R.id.base_btnRetry){
            showLoading();
            web.loadUrl(url,headers);
		}
	}

	@Override
	public void onLeftClick() {
        // Mode 1: the header back button steps back through the web history, or finishes when
        // there is none, unless the page takes the event first.
        interceptBackEvent(1);
	}

	@Override
	public void finish() {
		super.finish();
	}

    /**
     * Each call adds a listener, but the receiver is registered only on the first call. Each
     * broadcast notifies every listener present at that time and then clears the list, so a
     * listener gets at most one result. Success is always reported as WeixinPay, and the failure
     * message comes from the "C_FLAG" extra.
     */
    public void initPayReceiver(PayUtil.PayListener listener) {
        if (listeners == null)
            listeners = new ArrayList<>();

        listeners.add(listener);
        if (payRegisterInit)
            return;

        payRegisterInit = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.imtoi.plusim.PUSH_PAY_SUCCESS");
        filter.addAction("com.imtoi.plusim.PUSH_PAY_FAILURE");
        // Low priority, so receivers with a higher priority for these actions see an ordered
        // broadcast first.
        filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);//设定拦截级别
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MyLog.d("Message-------------->接收到消息");
                try {
                    // onReceive runs on the main thread, so this 200 ms sleep holds that thread
                    // before the listeners are called.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                String action = intent.getAction();
                if (action.equals("com.imtoi.plusim.PUSH_PAY_SUCCESS")) {
                    if (HyUtil.isNoEmpty(listeners)) {
                        for (PayUtil.PayListener listener : listeners) {
                            listener.paySuccess(PayUtil.PayStyle.WeixinPay);
                        }
                        listeners.clear();
                    }
                } else if (action.equals("com.imtoi.plusim.PUSH_PAY_FAILURE")) {
                    String msg = intent.getStringExtra("C_FLAG");
                    if (HyUtil.isNoEmpty(listeners)) {
                        for (PayUtil.PayListener listener : listeners) {
                            listener.payFail(msg);
                        }
                        listeners.clear();
                    }
                }
            }

        };
        registerReceiver(receiver, filter);
    }

    @Override
	protected void onDestroy() {
        MyLog.e(getClass(), "onDestroy");
        try {
            // The receiver is unregistered only if initPayReceiver registered it; any exception
            // from unregistering is printed and ignored.
            if (payRegisterInit)
                unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (web != null) {
            // The web view is destroyed before the activity leaves the application's list and its
            // other registrations end.
            web.destroy();
        }
        //将act中的当前Activity删除掉
        if(MyApplication.getApp().getAct().contains(this)){
            MyApplication.getApp().getAct().remove(this);
        }
        if(myReceiver != null) {
            unregisterReceiver(myReceiver);
            myReceiver = null;
            MyLog.e("hy", "unregisterReceiver");
        }
        // The service is unbound only after it has connected, because binder is set only in
        // onServiceConnected.
        if (binder != null) {
            unbindService(mConnection);
        }
        super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
        // The web view is paused along with the activity, and the soft keyboard is hidden if the
        // window has a decor view.
        if(web!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            web.onPause();
		// 隐藏键盘
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(web != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			web.onResume();
        }
        if(web!=null) {
            // The page's refreshUI() script runs on every resume, including the first one after
            // creation.
            web.loadUrl("javascript:refreshUI();");
        }
	}


    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        // Request type 3 is a file download: state 2 saves the file to the album through
        // ComUtil.insertAlbum, state -1 sends the page code 2, and other states are ignored.
        if(result.getRequestType() == 3){
            DownFile downFile = (DownFile) result.getObj();
            switch (downFile.getState()){
                case 2:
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

    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
       MyLog.d("hy","requestCode = "+requestCode+" resultCode = "+resultCode);
		// While a camera helper exists it gets every result. Otherwise OK results with codes 11101
		// and 10102 go to Tencent, 32973 goes to the Weibo SSO handler, and any other OK code is
		// ignored.
		if (camera != null){
            camera.onActivityResult(requestCode, resultCode, data);
		}else if(resultCode == RESULT_OK){
            if (requestCode == 11101 || requestCode == 10102) {//QQ回调
                MyLog.d("hy"," loginListener ="+(loginListener==null));
                Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
            } else if (requestCode == 32973) {//微博授权回调
                if (mSsoHandler != null) {
                    mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
            }
        }else {//从ACT里面跳出属于错误的处理
        // Any non-OK result with a positive code is reported to the page; for example code 5
        // cancelled runs onPushForResult(5,1,'').
        if(requestCode > 0 && web != null)
            web.loadUrl("javascript:onPushForResult("+requestCode+",1,'');");
        }


	}

    public GifView getmGifImage() {
        return mGifImage;
    }

    /**拍摄成功的回调*/
    @Override
    public void onCameraTakeSuccess(String path) {
        MyLog.e("onCameraTakeSuccess: "+path);
        // The original path is saved under this key so onCameraCutSuccess can report it as "path"
        // after cropping.
        new MyShare(this).putString("REQUEST_CODE_PICK_IMAGE_URL", path);
        try {
            // Page codes: 2 when no path came back, 3 for the "no jurisdiction" marker, and 1 with
            // the JSON result otherwise.
            if(path == null){
                callback.apply(2);
            }else if(path.equals("no jurisdiction")){
                callback.apply(3);
            }else{
                // pictureHashMap decides the flow: is_cut starts a crop at the requested width and
                // height with 640 as the last argument, otherwise the image is compressed at the
                // requested quality and returned.
                if((boolean)pictureHashMap.get("is_cut")){
                    //剪切图片
                    Uri uri = Uri.parse("file://"+path);
                    camera.cropImageUri(uri, (int)pictureHashMap.get("width"), (int)pictureHashMap.get("height"), 640);

                }else{
                    //直接返回图片
                    ComUtil.startCompress(path, (int)pictureHashMap.get("quality"));
                    // Without cropping, path and cut_path both point to the same file.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("path",path);
                    jsonObject.put("cut_path",path);
                    callback.apply(1,jsonObject);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**选择成功的回调*/
    @Override
    public void onCameraPickSuccess(String path) {
        // Follows the same steps and codes as onCameraTakeSuccess, for an image picked from
        // storage.
        MyLog.e("onCameraPickSuccess: "+path);
        new MyShare(this).putString("REQUEST_CODE_PICK_IMAGE_URL", path);
        try {
            if(path == null){
                callback.apply(2);
            }else if(path.equals("no jurisdiction")){
                callback.apply(3);
            }else{
                if((boolean)pictureHashMap.get("is_cut")){
                    //剪切图片
                    Uri uri = Uri.parse("file://"+path);
                    camera.cropImageUri(uri, (int)pictureHashMap.get("width"), (int)pictureHashMap.get("height"), 640);

                }else{
                    //直接返回图片
                    ComUtil.startCompress(path, (int)pictureHashMap.get("quality"));
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("path",path);
                    jsonObject.put("cut_path",path);
                    callback.apply(1,jsonObject);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**剪切成功的回调*/
    @Override
    public void onCameraCutSuccess(String uri) {
        MyLog.e("onCameraCutSuccess: "+uri);
        // The cropped file is compressed at the requested quality; "path" is the original image
        // saved by take or pick, and "cut_path" is the crop.
        try {
            if(uri != null){
                ComUtil.startCompress(uri,(int)pictureHashMap.get("quality"));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("path",new MyShare(this).getString("REQUEST_CODE_PICK_IMAGE_URL"));
                jsonObject.put("cut_path",uri);
                callback.apply(1,jsonObject);
            }else{
                callback.apply(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCamerafail() {
        try {
            // Any camera failure reaches the page as code 2.
            callback.apply(2);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Mode 0: the system back key falls back to the default activity behaviour unless the page
        // takes the event.
        interceptBackEvent(0);
    }

    private void interceptBackEvent(final int mode) {
        //若是触发了自定义的后退监听 那么则不走下面流程
        web.evaluateJavascript("interceptTheBackEvent()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if(!HyUtil.isWebBack(value)){
                    if (mode == 0) {
                        // WebActivity.super calls the base back handling directly; calling
                        // onBackPressed here would run this interception again.
                        WebActivity.super.onBackPressed();
                    }else{
                        if (web.canGoBack()) {
                             web.goBack();
                        }else {
                            finish();
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo share results delivered through a new intent are passed to onResponse.
        if (mWeiboShareAPI != null) {
            mWeiboShareAPI.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Error codes 0, 1 and 2 show success, cancel and failure toasts; any other code shows
        // nothing.
        switch (baseResp.errCode) {
            case 0:
                MyToast.show(this, "分享成功");
                break;
            case 1:
                MyToast.show(this, "分享取消");
                break;
            case 2:
                MyToast.show(this, "分享失败");
                break;
        }
    }
}
