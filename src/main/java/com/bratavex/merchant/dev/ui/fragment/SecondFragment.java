/*
 * Shows a web page as one screen of the app. initView sets up the header, a pull-to-refresh hint
 * area and the web view's loading callbacks, and initData then picks the URL and starts the load.
 * The URL comes from the second toolbar link in the stored loading configuration, or from a
 * bundled local page when no configuration is stored. Loading state is shared with the base class
 * through mLoadingFlag and its loading, content and retry views. Later refreshes reach the page
 * through JavaScript calls, and the web view is paused, resumed and destroyed along with the
 * fragment.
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

public class SecondFragment extends BaseFragment {

    /**
     * Set once in initData and reused by retry, so a retry reloads the same address.
     */
    private String url;
    private DefaultLoadingBean defaultLoadingBean;
    private MyShare myShare;
    /**
     * Set only from the resolved link's bundle, so it stays false for the local fallback page.
     */
    private boolean isHideHeader = false;
    private String localSavePath;
    private TextView mTextHint;
    protected ImageView mImageHint;
    private ImageView mImagetHintRotate;
    /**
     * Kept between onRefresh and init so that the spinning frames started on refresh can be
     * stopped and released when the next gesture begins.
     */
    private AnimationDrawable animationDrawable;
    private SwipeRefreshLayout refreshLayout;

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
        mImageHint = getView(R.id.hint_image);
        mImagetHintRotate = getView(R.id.hint_image_rotate);
        mTextHint = getView(R.id.hint_text1);
        refreshLayout = getView(R.id.web_refreshLayout);
        // Each callback changes the hint text, image and animation for one stage of the pull, and
        // onRefresh passes the refresh itself to the page.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onNormal() {
                MyLog.d(getClass(), "onNormal");
                mTextHint.setText(R.string.pulltorefresh_textfirst);
                mImageHint.setImageResource(R.mipmap.refresh_arrow_top);
                // Clearing first drops any arrow rotation still running, so the newly loaded one
                // starts from its beginning.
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
                // The drawable on hint_image_rotate must be an AnimationDrawable, or this cast
                // throws ClassCastException.
                animationDrawable = (AnimationDrawable) mImagetHintRotate.getDrawable();
                animationDrawable.start();
                // No native reload happens here; the page's own onRefresh script function has to
                // do the work.
                web.loadUrl("javascript:onRefresh();");
            }

            @Override
            public void init(MotionEvent ev) {
                MyLog.d(getClass(), "init");
                mImagetHintRotate.setVisibility(View.GONE);
                mImageHint.setVisibility(View.VISIBLE);
                // The null check is needed because a touch can begin before any refresh has run.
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
                // Both outcomes clear the base class's loading flag, which ends the loading state
                // started by delayLoading in initData.
                mLoadingFlag = false;
                // Shows the retry view, whose action ends up in retry below.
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
        // When parsing yields null, for example when nothing is stored, the else branch uses the
        // local page.
        defaultLoadingBean = new Gson().fromJson(myShare.getString("DEFAULT_LOADING_BEAN"), DefaultLoadingBean.class);
        if (defaultLoadingBean != null) {
            // Turns the second toolbar link into a bundle: its C_FLAG entry holds the URL to load,
            // and HEADER_HIDE says whether to hide the header.
            Bundle vBundle = ComUtil.networkingProtocoltCanDealWithHttp(getApp(), defaultLoadingBean.getConfig().getToolbar_2().getLink());
            url = vBundle.getString("C_FLAG");
            isHideHeader = vBundle.getBoolean("HEADER_HIDE");
        } else {
            url = "file://" + localSavePath + "web/html/two.html";
        }

        if (isHideHeader) {
            hideHeader();

        }
        MyLog.d(getClass(), url);
        // The loading state starts before loadUrl so that the loadSuccess or loadError callback
        // can end it.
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
        // Shows the loading view again before reloading, as initData does for the first load.
        showLoading();
        web.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // The web view is torn down before the base class runs its own destruction.
        if (web != null)
            web.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        MyLog.e(getClass(), "onPause");
        super.onPause();
        // WebView.onPause and onResume exist only from API 11 (HONEYCOMB), and this version check
        // guards the call; onResume below uses the same check.
        if (web != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            web.onPause();
    }

    @Override
    public void onResume() {
        MyLog.e(getClass(), "onResume");
        super.onResume();
        if (web != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            web.onResume();
    }

    @Override
    public void onStartData() {
        if (web != null) {
            // Asks the page to refresh itself through its refreshUI script function. The null
            // check covers a call made before initView has found the web view.
            web.loadUrl("javascript:refreshUI();");
        }
    }

}
