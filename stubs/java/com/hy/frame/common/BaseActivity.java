/*
 * Stand-in for com.hy.frame.common.BaseActivity of the com.hy.frame framework, which no registry
 * serves; written from its callers in this app (the members they use, nothing more).
 */
package com.hy.frame.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.hy.frame.R;
import com.hy.frame.bean.LoadCache;
import com.hy.http.MyHttpClient;

/**
 * Activity base: onCreate builds a Toolbar header above the FrameLayout base_flyMain holding the
 * initLayoutId() layout, then runs initView() and initData(). Taps on the left header slot go to
 * onLeftClick(), all other taps routed here to onViewClick(View).
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Context context;
    private BaseLayout layout;
    private LoadCache loadCache;
    private MyHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        getApp().addActivity(this);
        boolean translucent = isTranslucentStatus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (translucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        layout = new BaseLayout(this, translucent, initLayoutId(), this);
        setContentView(layout.root);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        getApp().removeActivity(this);
        super.onDestroy();
    }

    /** Whether the status bar is see-through (the header is then padded by its height). */
    protected boolean isTranslucentStatus() {
        return false;
    }

    /** @return the layout put into base_flyMain, 0 for none */
    public abstract int initLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void requestData();

    public abstract void updateUI();

    public abstract void onViewClick(View v);

    @Override
    public void onClick(View v) {
        if (layout != null && v == layout.left) {
            onLeftClick();
        } else {
            onViewClick(v);
        }
    }

    /** Tap on the left header slot. */
    public void onLeftClick() {
        finish();
    }

    public BaseApplication getApp() {
        return (BaseApplication) getApplication();
    }

    /** The bundle a caller put under the "TAG_BUNDLE" extra, or null. */
    protected Bundle getBundle() {
        return getIntent().getBundleExtra("TAG_BUNDLE");
    }

    protected void startAct(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public <T extends View> T getView(int id) {
        return findViewById(id);
    }

    public <T extends View> T getView(View parent, int id) {
        return parent.findViewById(id);
    }

    /** Finds a view and routes its taps to onViewClick. */
    protected View getViewAndClick(int id) {
        View v = findViewById(id);
        if (v != null) v.setOnClickListener(this);
        return v;
    }

    /** The FrameLayout base_flyMain, or null when the page replaced the content view. */
    protected View getMainView() {
        return findViewById(R.id.base_flyMain);
    }

    public int getStatusBarHeight() {
        return BaseLayout.statusBarHeight(this);
    }

    public MyHttpClient getClient() {
        return client;
    }

    protected void setClient(MyHttpClient client) {
        this.client = client;
    }

    // ---- header ----

    protected View getHeader() {
        return layout.header;
    }

    protected void hideHeader() {
        layout.header.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (layout != null) layout.txtTitle.setText(title);
    }

    protected View getHeaderTitle() {
        return layout.txtTitle;
    }

    /** Puts a new ImageView into the left slot. */
    protected void setHeaderLeft(@DrawableRes int drawableId) {
        layout.setLeft(layout.image(drawableId));
    }

    /** Puts a new TextView into the left slot. */
    protected void setHeaderLeftTxt(@StringRes int stringId) {
        layout.setLeft(layout.text(stringId));
    }

    protected View getHeaderLeft() {
        return layout.left;
    }

    protected void setHeaderRight(@DrawableRes int drawableId) {
        layout.setRight(layout.image(drawableId));
    }

    protected void setHeaderRightTxt(@StringRes int stringId) {
        layout.setRight(layout.text(stringId));
    }

    protected View getHeaderRight() {
        return layout.right;
    }

    // ---- load view ----

    protected void setLoadCache(LoadCache loadCache) {
        this.loadCache = loadCache;
    }

    /** Makes the load view ready; false when there is none. */
    protected boolean initLoadView() {
        return loadCache != null;
    }

    protected void showLoading() {
        if (initLoadView()) {
            loadCache.showLoading(getString(R.string.loading));
            layout.showContent(loadCache, false);
        }
    }

    protected void showNoData() {
        showNoData(null);
    }

    protected void showNoData(String msg) {
        showNoData(msg, 0);
    }

    protected void showNoData(String msg, int drawId) {
        if (initLoadView()) {
            loadCache.showNoData(msg, drawId);
            layout.showContent(loadCache, false);
        }
    }

    /** Hides the load view and shows the page. */
    protected void showCView() {
        layout.showContent(loadCache, true);
    }
}
