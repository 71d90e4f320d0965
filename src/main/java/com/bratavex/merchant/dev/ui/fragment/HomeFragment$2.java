package com.bratavex.merchant.dev.ui.fragment;

import a.does.not.Exists2;

import android.os.Build;

import com.ali.fixHelper;
import com.bratavex.merchant.dev.web.MyWebView;

/**
 * Web loading callbacks for HomeFragment; the bodies are native and use this$0 with the access$
 * helpers.
 */
class HomeFragment$2 implements MyWebView.LoadingListenter {
	HomeFragment this$0;

	// method bodies are bound natively by the hotfix helper
	static {
		// These numbers must match the native bodies bound for this class.
		fixHelper.fixfunc(new int[]{1291, 1292, 1293, 1294, 1295});
		if (Build.VERSION.SDK_INT <= 0) {
			Exists2.class.toString();
		}
	}

	HomeFragment$2(HomeFragment fragment) {
		this$0 = fragment;
	}

	@Override
	public native void onReceivedTitle(String title);

	@Override
	public native void onProgressChanged(int newProgress);

	@Override
	public native void loadSuccess();

	@Override
	public native void loadError(String msg);
}
