package com.bratavex.merchant.dev.ui.fragment;

import a.does.not.Exists2;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.fixHelper;
import com.amap.api.location.AMapLocationListener;
import com.hy.frame.util.MyShare;
import com.bratavex.merchant.dev.bean.DefaultLoadingBean;
import com.bratavex.merchant.dev.common.BaseFragment;
import com.bratavex.merchant.dev.view.SwipeRefreshLayout;
import com.bratavex.merchant.dev.web.MyWebView;

/**
 * Same web tab behaviour as its siblings, but the method bodies are native and bound at class
 * load.
 */
public class HomeFragment extends BaseFragment implements AMapLocationListener {
	private AnimationDrawable animationDrawable;
	protected ImageView mImageHint;
	private ImageView mImagetHintRotate;
	private TextView mTextHint;
	private SwipeRefreshLayout refreshLayout;
	private String url;
	private boolean isHideHeader;
	private String localSavePath;
	private MyShare myShare;
	private DefaultLoadingBean defaultLoadingBean;

	// method bodies are bound natively by the hotfix helper
	static {
		// The numbers select which native bodies to bind; their meaning is not given here.
		fixHelper.fixfunc(new int[]{1889, 1890, 1891, 1892, 1893, 1894, 1895, 1896, 1897, 1898, 1899, 1900, 1901, 1902});
		// SDK_INT is never 0 or below on a device, so this branch never runs, but the reference
		// remains in the class.
		if (Build.VERSION.SDK_INT <= 0) {
			Exists2.class.toString();
		}
	}

	/**
	 * Static accessors let the listener classes HomeFragment$1 and HomeFragment$2 reach private
	 * state; each name must stay as it is.
	 */
	static TextView access$000(HomeFragment fragment) {
		return fragment.mTextHint;
	}

	static ImageView access$100(HomeFragment fragment) {
		return fragment.mImagetHintRotate;
	}

	static View access$1000(HomeFragment fragment) {
		return fragment.getHeader();
	}

	static AnimationDrawable access$200(HomeFragment fragment) {
		return fragment.animationDrawable;
	}

	static AnimationDrawable access$202(HomeFragment fragment, AnimationDrawable value) {
		fragment.animationDrawable = value;
		return value;
	}

	static MyWebView access$300(HomeFragment fragment) {
		return fragment.web;
	}

	static boolean access$402(HomeFragment fragment, boolean value) {
		fragment.mLoadingFlag = value;
		return value;
	}

	static void access$500(HomeFragment fragment, String msg) {
		fragment.showNoDataRetry(msg);
	}

	static void access$600(HomeFragment fragment) {
		fragment.showCView();
	}

	static boolean access$702(HomeFragment fragment, boolean value) {
		fragment.mLoadingFlag = value;
		return value;
	}

	static MyWebView access$800(HomeFragment fragment) {
		return fragment.web;
	}

	static View access$900(HomeFragment fragment) {
		return fragment.getHeader();
	}

	public HomeFragment() {
		super();
	}
	
	@Override
	protected native boolean isTranslucentStatus();

	@Override
	public native int initLayoutId();


	@Override
	public native void initView();


	@Override
	public native void initData();
	
	@Override
	public native void requestData();

	@Override
	public native void updateUI();

	@Override
	public native void onViewClick(View v);

	@Override
	public native void sendMsg(int flag, Object obj);

	@Override
	protected native void retry();
	
	@Override
	public native void onDestroy();
	
	@Override
	public native void onPause();

	@Override
	public native void onResume();

	@Override
	public native void onStartData();
}
