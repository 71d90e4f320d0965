/*
 * Runs the home tab: a web page in MyWebView inside a pull-to-refresh layout, with the URL taken
 * from the first toolbar link of the stored config. Unlike FourthlyFragment, the refresh and
 * loading callbacks live in separate classes that receive this fragment and reach its fields
 * through the package-private static accessors below. initData must follow initView, since it
 * loads into the web view that initView sets up.
 */
package com.bratavex.merchant.dev.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.hy.frame.util.MyLog;
import com.hy.frame.util.MyShare;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.bean.DefaultLoadingBean;
import com.bratavex.merchant.dev.common.BaseFragment;
import com.bratavex.merchant.dev.utils.ComUtil;
import com.bratavex.merchant.dev.view.SwipeRefreshLayout;
import com.bratavex.merchant.dev.web.MyWebView;

/**
 * Home tab: the same web tab as its siblings, loading the first toolbar entry's link or the bundled
 * one.html.
 */
public class HomeFragment extends BaseFragment implements AMapLocationListener {
	private AnimationDrawable animationDrawable;
	protected ImageView mImageHint;
	private ImageView mImagetHintRotate;
	private TextView mTextHint;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Null until initData sets it; retry reloads this value.
	 */
	private String url;
	private boolean isHideHeader;
	private String localSavePath;
	private MyShare myShare;
	private DefaultLoadingBean defaultLoadingBean;

	/**
	 * Static accessors let HomeFragmentRefreshListener and HomeFragmentLoadingListener reach the
	 * fragment's private and inherited state.
	 */
	static TextView getTextHint(HomeFragment fragment) {
		return fragment.mTextHint;
	}

	static ImageView getImageHintRotate(HomeFragment fragment) {
		return fragment.mImagetHintRotate;
	}

	static AnimationDrawable getAnimationDrawable(HomeFragment fragment) {
		return fragment.animationDrawable;
	}

	/**
	 * Setters return the stored value, so a call can be used like an assignment expression.
	 */
	static AnimationDrawable setAnimationDrawable(HomeFragment fragment, AnimationDrawable value) {
		fragment.animationDrawable = value;
		return value;
	}

	static MyWebView getWeb(HomeFragment fragment) {
		return fragment.web;
	}

	static boolean setLoadingFlag(HomeFragment fragment, boolean value) {
		fragment.mLoadingFlag = value;
		return value;
	}

	/**
	 * These forward to inherited methods so that the listener classes, which are not subclasses,
	 * can call them.
	 */
	static void showNoDataRetry(HomeFragment fragment, String msg) {
		fragment.showNoDataRetry(msg);
	}

	static void showCView(HomeFragment fragment) {
		fragment.showCView();
	}

	static View getHeader(HomeFragment fragment) {
		return fragment.getHeader();
	}

	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay.
	 */
	public HomeFragment() {
		super();
	}
	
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
		refreshLayout.setOnRefreshListener(new HomeFragmentRefreshListener(this));
		web.initSettings(this);
		web.setLoadingListenter(new HomeFragmentLoadingListener(this));
		// Pull-to-refresh stays off until the page asks for it (MyWebView enables it).
		refreshLayout.setEnabled(false);
	}


	@Override
	public void initData() {
		myShare = new MyShare(getApp());
		localSavePath = myShare.getString("FILE_SAVE_LOCAL");
		// Without a stored config the bundled home page is shown.
		defaultLoadingBean = new Gson().fromJson(myShare.getString("DEFAULT_LOADING_BEAN"), DefaultLoadingBean.class);
		if (defaultLoadingBean != null) {
			// networkingProtocoltCanDealWithHttp turns the link into a bundle: C_FLAG holds the
			// URL to load and HEADER_HIDE hides the header. On the bundled-page path, isHideHeader
			// keeps its default of false.
			Bundle bundle = ComUtil.networkingProtocoltCanDealWithHttp(getApp(), defaultLoadingBean.getConfig().getToolbar_1().getLink());
			url = bundle.getString("C_FLAG");
			isHideHeader = bundle.getBoolean("HEADER_HIDE");
		} else {
			url = "file://" + localSavePath + "web/html/one.html";
		}
		if (isHideHeader) hideHeader();
		MyLog.d(getClass(), url);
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
		// Shows loading again, then reloads the URL chosen in initData.
		showLoading();
		web.loadUrl(url);
	}
	
	@Override
	public void onDestroy() {
		if (web != null) web.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The web view is paused and resumed with the fragment only on API 11 and up; web is null
		// until initView sets it.
		if (web != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) web.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (web != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) web.onResume();
	}

	@Override
	public void onStartData() {
		if (web != null) web.loadUrl("javascript:refreshUI();");
	}
}
