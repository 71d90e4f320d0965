/*
 * Shows a web page in a MyWebView inside a pull-to-refresh layout, loading the address passed in
 * the arguments under "C_FLAG" after ComUtil.checkPath has adjusted it; without that key it shows
 * the "地址错误" empty state. The refresh listener drives the hint arrow, text and progress views, and
 * on release it calls the page's JavaScript onRefresh() and stores the refresh time in MyShare
 * under "HistoryTime", which the next pull shows. Lifecycle and result callbacks are passed on to
 * the page as JavaScript calls (refreshUI, onPushForResult) or as WebView pause, resume and
 * destroy.
 */
package com.bratavex.merchant.dev.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hy.frame.util.MyShare;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.common.BaseFragment;
import com.bratavex.merchant.dev.utils.ComUtil;
import com.bratavex.merchant.dev.utils.MyToast;
import com.bratavex.merchant.dev.view.SwipeRefreshLayout;

public class WebFragment extends BaseFragment {
    private IWebListener listener;
    private MyWebView web;

    private ProgressBar bar;
    private SwipeRefreshLayout refreshLayout;
    private TextView mTextHint, mTextHistory;
    private ImageView mImageHint;
    private ProgressBar mRefreshBar;
    /**
     * Not read or written anywhere in this class.
     */
    private boolean mLoadingFlag = true;

    public void setListener(IWebListener listener) {
        this.listener = listener;
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_web;
    }

    @Override
    public void initView() {
        refreshLayout = getView(R.id.web_refreshLayout);
        mTextHint = getView(R.id.hint_text1);
        mTextHistory = getView(R.id.hint_text2);
        mImageHint = getView(R.id.hint_image);
        mRefreshBar = getView(R.id.mRefresh_ProgressBar);
        // INVISIBLE rather than GONE keeps the progress bar's space in the header; the init
        // callback later switches it to GONE.
        mRefreshBar.setVisibility(View.INVISIBLE);
        web = getView(R.id.web_wvView);
        bar = getView(R.id.web_pbBar);
        bar.setVisibility(View.GONE);
        // The refresh listener is attached in initWeb, but pulling stays off until something calls
        // setEnabled(true) on this layout.
        refreshLayout.setEnabled(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        hideHeader();
        String url = "";
        // 通过地址跳转
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("C_FLAG")) {
            url = bundle.getString("C_FLAG");
            // The raw argument is passed through ComUtil.checkPath before use, so the loaded URL
            // may differ from the one in the bundle.
            url = ComUtil.checkPath(context, url);
            // initWeb runs before loadUrl so that the WebView settings and loading listener are in
            // place before the first request starts.
            initWeb();
            delayLoading();
            web.loadUrl(url);
        } else {
            showNoData("地址错误");
        }

    }

    /**
     * Only called from initData when a URL is present, so with no address the WebView is never
     * configured.
     */
    protected void initWeb() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            //手指刚刚放开，待释放位置
            @Override
            public void onNormal() {
                mImageHint.setVisibility(View.VISIBLE);
                mTextHint.setText(R.string.pulltorefresh_textfirst);
                mImageHint.clearAnimation();
                mImageHint.setImageResource(R.mipmap.refresh_arrow);
            }

            //下拉超出限定位置
            @Override
            public void onLoose() {
                mTextHint.setText(R.string.pulltorefresh_textsecond);
                Animation rotatAnim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.refresh_rotatinganim);
                mImageHint.startAnimation(rotatAnim);
            }

            //不做任何动作
            @Override
            public void initNoAction(MotionEvent motionEvent) {

            }

            //释放手支，开始刷新
            @Override
            public void onRefresh() {
                mTextHint.setText(R.string.pulltorefresh_textthirdly);
                mImageHint.clearAnimation();
                mImageHint.setVisibility(View.GONE);
                mRefreshBar.setVisibility(View.VISIBLE);
                // Refresh is delegated to the page: the page's own onRefresh() function is
                // expected to reload its data, and nothing here hides mRefreshBar again.
                web.loadUrl("javascript:onRefresh();");
                // The stored text is read back by init on the next pull and shown in mTextHistory.
                new MyShare(getApp()).putString("HistoryTime", "上次刷新：" + ComUtil.getDateTime());
            }

            //初始化动作，一直在mode中加载
            @Override
            public void init(MotionEvent motionEvent) {
                mRefreshBar.setVisibility(View.GONE);
                mImageHint.setVisibility(View.VISIBLE);
                // The history line is only made visible once a refresh has saved a time; before
                // that it keeps whatever visibility the layout gives it.
                if (!new MyShare(getApp()).getString("HistoryTime").isEmpty()) {
                    mTextHistory.setVisibility(View.VISIBLE);
                    mTextHistory.setText(new MyShare(getApp()).getString("HistoryTime"));
                }
            }
        });
        web.initSettings(this);
        web.setLoadingListenter(new WebFragmentLoadingListener(this));
    }

    @Override
    public MyWebView getWeb() {
        return web;
    }

    @Override
    protected void retry() {
        // Clearing history before reload means the back stack starts over from the page being
        // retried.
        showLoading();
        web.clearHistory();
        web.reload();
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

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void onDestroy() {
        // web is null if initView never ran, so the check prevents a crash when the fragment is
        // torn down early; the WebView is destroyed before super.onDestroy.
        if (web != null) {
            web.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause and onResume exist only from API 11 (Honeycomb), hence the version
        // guard.
        if (web != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            web.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (web != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            web.onResume();
        }
    }

    @Override
    public void onStartData() {
        if (web != null) {
            // Tells the loaded page to redraw by calling its refreshUI() function; it does nothing
            // if the page does not define one.
            web.loadUrl("javascript:refreshUI();");
        }
    }

    public TextView getmTextHint() {
        return mTextHint;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only positive request codes are forwarded. For example, requestCode 5 loads
        // "javascript:onPushForResult(5,1,'');". The second argument is always 1 and the result
        // Intent is not passed, so the page learns only which request came back.
        if (requestCode > 0) {
            if (web != null) {
                web.loadUrl("javascript:onPushForResult(" + requestCode + ",1,'');");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 2003 is matched against the request code of a location permission request made
            // elsewhere. The grant is checked again instead of reading grantResults, and the user
            // is either asked to locate again or pointed to the permission settings.
            case 2003:
                if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    MyToast.show(this.context, "获取权限成功，请重新定位");
                } else {
                    MyToast.show(this.context, "您没有定位权限，请去权限管理中心开启");
                }
                break;
        }
    }
}
