package com.bratavex.merchant.dev.ui.fragment;

import a.does.not.Exists2;

import android.os.Build;
import android.view.MotionEvent;

import com.ali.fixHelper;
import com.bratavex.merchant.dev.view.SwipeRefreshLayout;

/**
 * Pull-to-refresh listener for HomeFragment; its bodies are native and reach the fragment through
 * this$0.
 */
class HomeFragment$1 implements SwipeRefreshLayout.OnRefreshListener {
	HomeFragment this$0;

	// method bodies are bound natively by the hotfix helper
	static {
		// The branch below never runs, since SDK_INT is always positive.
		fixHelper.fixfunc(new int[]{1331, 1332, 1333, 1334, 1335, 1336});
		if (Build.VERSION.SDK_INT <= 0) {
			Exists2.class.toString();
		}
	}

	HomeFragment$1(HomeFragment fragment) {
		this$0 = fragment;
	}

	@Override
	public native void onRefresh();

	@Override
	public native void onNormal();

	@Override
	public native void onLoose();

	@Override
	public native void initNoAction(MotionEvent ev);

	@Override
	public native void init(MotionEvent ev);
}
