/*
 * A Runnable tied to one SwipeRefreshLayout whose run method is implemented in native code.
 */
package com.bratavex.merchant.dev.view;

import a.does.not.Exists2;

import android.os.Build;

import com.ali.fixHelper;

class SwipeRefreshLayout$5 implements Runnable
{
	SwipeRefreshLayout this$0;

	static {
		// Runs once at class load, before any instance exists.
		fixHelper.fixfunc(new int[]{3085, 3086});
		if (Build.VERSION.SDK_INT <= 0) {
			Exists2.class.toString();
		}
	}

	SwipeRefreshLayout$5(SwipeRefreshLayout swipeRefreshLayout) {
		this.this$0 = swipeRefreshLayout;
	}

    @Override
    public native void run();
}
