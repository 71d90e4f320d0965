/*
 * Loads a configurable web page into a fragment. initView must run first: it finds the web view
 * and hint views, attaches the pull-state listener and the loading listener, and initData then
 * loads the page. The address is taken from the third toolbar link of the stored loading
 * configuration, converted by ComUtil into a URL and a header-hide flag, or falls back to a local
 * three.html file. The page outcome updates the base class's loading flag and its content or retry
 * view. retry, onRefresh and onStartData all act on the same web view afterwards.
 */
package com.bratavex.merchant.dev.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hy.frame.util.MyLog;
import com.hy.frame.util.MyShare;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.bean.DefaultLoadingBean;
import com.bratavex.merchant.dev.common.BaseFragment;
import com.bratavex.merchant.dev.utils.ComUtil;
import com.bratavex.merchant.dev.view.SwipeRefreshLayout;
import com.bratavex.merchant.dev.web.MyWebView;

public class ThirdlyFragment extends BaseFragment {

    /**
     * Starts empty and is replaced in initData; retry loads whatever value it holds then.
     */
    private String url = "";
    private DefaultLoadingBean defaultLoadingBean;
    private MyShare myShare;
    private boolean isHideHeader = false;
    private String localSavePath;
    private ImageView mImagetHintRotate;
    /**
     * Non-null only while a refresh spin is running. It is created in onRefresh and cleared in
     * init.
     */
    private AnimationDrawable animationDrawable;
    private TextView mTextHint;
    protected ImageView mImageHint;
    private SwipeRefreshLayout refreshLayout;

    /**
     * 沉浸式状态栏失效
     */
    @Override
    protected boolean isTranslucentStatus() {
        return false;
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_web;
    }


    @Override
    public void initView() {
        initHeaderBack(R.string.right_header_text_null, 0);
        getHeader().setBackgroundResource(R.color.second_toolbar_back);
        web = getView(R.id.web_wvView);
        refreshLayout = getView(R.id.web_refreshLayout);
        mImageHint = getView(R.id.hint_image);
        mImagetHintRotate = getView(R.id.hint_image_rotate);
        mTextHint = getView(R.id.hint_text1);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onNormal() {
                MyLog.d(getClass(), "onNormal");
                // Each pull stage shows its own hint text and arrow image, and clearAnimation
                // stops the previous rotation before the new one starts.
                mTextHint.setText(R.string.pulltorefresh_textfirst);
                mImageHint.setImageResource(R.mipmap.refresh_arrow_top);
                mImageHint.clearAnimation();
                Animation mAnimation = AnimationUtils.loadAnimation(getApp(), R.anim.refresh_rotatinganim_bottom);
                mImageHint.startAnimation(mAnimation);
            }

            @Override
            public void onLoose() {
                MyLog.d(getClass(), "onLoose");
                mTextHint.setText(R.string.pulltorefresh_textsecond);
                mImageHint.setImageResource(R.mipmap.refresh_arrow);
                mImageHint.clearAnimation();
                Animation mAnimation = AnimationUtils.loadAnimation(getApp(), R.anim.refresh_rotatinganim_top);
                mImageHint.startAnimation(mAnimation);
            }

            @Override
            public void onRefresh() {
                MyLog.d(getClass(), "onRefresh");
                mImagetHintRotate.setVisibility(View.VISIBLE);
                mImageHint.setVisibility(View.GONE);
                mTextHint.setText(R.string.pulltorefresh_textthirdly);
                mImageHint.clearAnimation();
                // The rotating hint image needs an AnimationDrawable as its drawable, or this cast
                // fails with ClassCastException.
                animationDrawable = (AnimationDrawable) mImagetHintRotate.getDrawable();
                animationDrawable.start();
                // The refresh is delegated to the page's onRefresh script; the stored url is not
                // reloaded.
                web.loadUrl("javascript:onRefresh();");
            }

            @Override
            public void init(MotionEvent ev) {
                MyLog.d(getClass(), "init");
                // Puts the static arrow back and hides the spinner, then stops and drops any
                // running frame animation.
                mImagetHintRotate.setVisibility(View.GONE);
                mImageHint.setVisibility(View.VISIBLE);
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    animationDrawable = null;
                }
            }

            @Override
            public void initNoAction(MotionEvent ev) {
                MyLog.d(getClass(), "initNoAction");

            }
        });
        web.initSettings(this);
        web.setLoadingListenter(new MyWebView.LoadingListenter() {
            @Override
            public void loadError(String data) {
                mLoadingFlag = false;
                // Offers a retry on a connection error; retry below reloads url.
                showNoDataRetry(getString(R.string.API_FLAG_CON_BROKEN));
                MyLog.e(getClass(), "loadError");
            }

            @Override
            public void loadSuccess() {
                showCView();
                mLoadingFlag = false;
                MyLog.e(getClass(), "loadSuccess");
            }

            @Override
            public void onReceivedTitle(String title) {
                // The fragment title follows the title the page reports.
                setTitle(title);
            }

            @Override
            public void onProgressChanged(int newProgress) {
                MyLog.e(getClass(), "onProgressChanged");
            }
        });
        refreshLayout.setEnabled(false);
    }

    @Override
    public void initData() {
        myShare = new MyShare(getApp());
        localSavePath = myShare.getString("FILE_SAVE_LOCAL");
        // A null parse result, such as when no configuration is stored, selects the local fallback
        // page.
        defaultLoadingBean = new Gson().fromJson(myShare.getString("DEFAULT_LOADING_BEAN"), DefaultLoadingBean.class);
        if (defaultLoadingBean != null) {
            // Reads the third toolbar link; C_FLAG in the returned bundle is the URL and
            // HEADER_HIDE controls the header.
            Bundle vBundle = ComUtil.networkingProtocoltCanDealWithHttp(getApp(), defaultLoadingBean.getConfig().getToolbar_3().getLink());
            url = vBundle.getString("C_FLAG");
            isHideHeader = vBundle.getBoolean("HEADER_HIDE");
        } else {
            url = "file://" + localSavePath + "web/html/three.html";
        }

        if (isHideHeader) {
            hideHeader();

        }
        MyLog.d(getClass(), url);
        // Enters the loading state before the load, so the listener's success or error callback
        // can clear mLoadingFlag.
        delayLoading();
        web.loadUrl(url);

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
    protected void retry() {
        showLoading();
        web.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before super.onDestroy runs.
        if (web != null)
            web.destroy();
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The API 11 check guards WebView.onPause, and onResume below uses the same check.
        if (web != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            web.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (web != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            web.onResume();
    }

    @Override
    public void onStartData() {
        if (web != null) {
            // Calls the page's refreshUI script so it can update itself without a full reload, but
            // only once the web view has been found.
            web.loadUrl("javascript:refreshUI();");
        }
    }

}
