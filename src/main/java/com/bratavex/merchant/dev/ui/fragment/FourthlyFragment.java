/*
 * Runs a tab whose content is a web page in MyWebView inside a pull-to-refresh layout. initView
 * wires the views and listeners, and initData picks the URL from the stored config and starts
 * loading. The loading listener then swaps in the content or a retry view and copies the page
 * title to the header. Refresh gestures drive an arrow and spinner hint and ask the page to
 * refresh through JavaScript, while lifecycle callbacks forward pause, resume and destroy to the
 * web view.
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

public class FourthlyFragment extends BaseFragment {
	private AnimationDrawable animationDrawable;
	protected ImageView mImageHint;
	private ImageView mImagetHintRotate;
	private TextView mTextHint;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Starts empty and is replaced in initData; retry reloads whatever it holds.
	 */
	private String url = "";
	private boolean isHideHeader = false;
	private String localSavePath;
	private MyShare myShare;
	private DefaultLoadingBean defaultLoadingBean;
	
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
		// web and mLoadingFlag are inherited from BaseFragment.
		web = getView(R.id.web_wvView);
		
		refreshLayout = getView(R.id.web_refreshLayout);
		
		mImageHint = getView(R.id.hint_image);
		mImagetHintRotate = getView(R.id.hint_image_rotate);
		mTextHint = getView( R.id.hint_text1);
		
		// The callbacks switch between a static arrow and a spinning image. The spinner's
		// AnimationDrawable is kept in a field so init can stop it and drop the reference.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MyLog.d(getClass(), "onRefresh");
				mImagetHintRotate.setVisibility(View.VISIBLE);
				mImageHint.setVisibility(View.GONE);
				mTextHint.setText(R.string.pulltorefresh_textthirdly);
				mImageHint.clearAnimation();
				// The cast requires hint_image_rotate's drawable to be an AnimationDrawable.
				animationDrawable = (AnimationDrawable)mImagetHintRotate.getDrawable();
				animationDrawable.start();
				// Hands the refresh to the page's JavaScript onRefresh function.
				web.loadUrl("javascript:onRefresh();");
			}
			
			@Override
			public void onNormal() {
				MyLog.d(getClass(), "onNormal");
				mTextHint.setText(R.string.pulltorefresh_textfirst);
				mImageHint.setImageResource(R.mipmap.refresh_arrow_top);
				mImageHint.clearAnimation();
				Animation animation = AnimationUtils.loadAnimation(getApp(),
						R.anim.refresh_rotatinganim_bottom);
				mImageHint.startAnimation(animation);
			}
			
			@Override
			public void onLoose() {
				MyLog.d(getClass(), "onLoose");
				mTextHint.setText(R.string.pulltorefresh_textsecond);
				mImageHint.setImageResource(R.mipmap.refresh_arrow);
				mImageHint.clearAnimation();
				Animation animation = AnimationUtils.loadAnimation(getApp(),
						R.anim.refresh_rotatinganim_top);
				mImageHint.startAnimation(animation);
			}
			
			@Override
			public void initNoAction(MotionEvent ev) {
				MyLog.d(getClass(), "initNoAction");
			}
			
			@Override
			public void init(MotionEvent ev) {
				MyLog.d(getClass(), "init");
				mImagetHintRotate.setVisibility(View.GONE);
				mImageHint.setVisibility(View.VISIBLE);
				if(animationDrawable!=null){
					animationDrawable.stop();
					animationDrawable = null;
				}
			}
		});
		
		web.initSettings(this);
		web.setLoadingListenter(new MyWebView.LoadingListenter() {
			
			@Override
			public void onReceivedTitle(String title) {
				setTitle(title);
			}
			
			@Override
			public void onProgressChanged(int newProgress) {
				MyLog.e(getClass(), "onProgressChanged");
			}
			
			@Override
			public void loadSuccess() {
				showCView();
				mLoadingFlag = false;
				MyLog.e(getClass(), "loadSuccess");
			}
			
			@Override
			public void loadError(String msg) {
				mLoadingFlag = false;
				showNoDataRetry(getString(R.string.API_FLAG_CON_BROKEN));
				MyLog.e(getClass(), "loadError");
			}
		});
		// Pull-to-refresh starts disabled, and nothing in this class turns it on.
		refreshLayout.setEnabled(false);
	}

	@Override
	public void initData() {
		myShare = new MyShare(getApp());
		localSavePath = myShare.getString("FILE_SAVE_LOCAL");
		defaultLoadingBean = new Gson().fromJson(myShare.getString("DEFAULT_LOADING_BEAN"), DefaultLoadingBean.class);
		if(defaultLoadingBean!=null){
			// ComUtil turns the fourth toolbar link into a bundle. Its C_FLAG is the URL to load
			// and its HEADER_HIDE decides whether the header is hidden; the else branch keeps the
			// header.
			Bundle bundle = ComUtil.networkingProtocoltCanDealWithHttp(getApp(), defaultLoadingBean.getConfig().getToolbar_4().getLink());
			url = bundle.getString("C_FLAG");
			isHideHeader = bundle.getBoolean("HEADER_HIDE");
		} else {
			url = "file://"+localSavePath+"web/html/"+"four.html";
		}
		if(isHideHeader) hideHeader();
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
		showLoading();
		web.loadUrl(url);
	}
	
	@Override
	public void onDestroy() {
		if (web!=null) web.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (web!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) web.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (web!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) web.onResume();
	}

	@Override
	public void onStartData() {
		// Each call asks the loaded page to redraw through its JavaScript refreshUI function, and
		// does nothing before web is set.
		if(web!=null) web.loadUrl("javascript:refreshUI();");
	}
}
