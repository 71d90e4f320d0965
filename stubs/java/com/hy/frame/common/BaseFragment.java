/*
 * Stand-in for com.hy.frame.common.BaseFragment of the com.hy.frame framework, which no registry
 * serves; written from its callers in this app (the members they use, nothing more).
 */
package com.hy.frame.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hy.frame.R;
import com.hy.frame.bean.LoadCache;
import com.hy.http.MyHttpClient;

/**
 * Fragment base: its view is a Toolbar header above the FrameLayout base_flyMain holding the
 * initLayoutId() layout; initView() and initData() run once that view is built. Taps routed here go
 * to onViewClick(View).
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context context;
    private BaseLayout layout;
    private LoadCache loadCache;
    private MyHttpClient client;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = new BaseLayout(context, isTranslucentStatus(), initLayoutId(), this);
        initView();
        initData();
        return layout.root;
    }

    /** Whether the header is padded by the height of a see-through status bar. */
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

    /** A message from the host activity or another page. */
    public abstract void sendMsg(int flag, Object obj);

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public BaseApplication getApp() {
        return (BaseApplication) context.getApplicationContext();
    }

    /** Looks a view up in this fragment's view (also while it is being built). */
    public <T extends View> T getView(int id) {
        return layout == null ? null : layout.root.findViewById(id);
    }

    public <T extends View> T getView(View parent, int id) {
        return parent.findViewById(id);
    }

    /** Finds a view and routes its taps to onClick. */
    protected View getViewAndClick(int id) {
        View v = getView(id);
        if (v != null) v.setOnClickListener(this);
        return v;
    }

    /** The FrameLayout base_flyMain. */
    protected View getMainView() {
        return getView(R.id.base_flyMain);
    }

    public int getStatusBarHeight() {
        return BaseLayout.statusBarHeight(context);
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

    public void setTitle(@StringRes int stringId) {
        layout.txtTitle.setText(stringId);
    }

    public void setTitle(CharSequence title) {
        layout.txtTitle.setText(title);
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
            loadCache.showLoading(context.getString(R.string.loading));
            layout.showContent(loadCache, false);
        }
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
