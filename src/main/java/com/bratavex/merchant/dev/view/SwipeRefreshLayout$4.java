/*
 * Another animation listener tied to one SwipeRefreshLayout; its only override, onAnimationEnd, is
 * implemented in native code.
 */
package com.bratavex.merchant.dev.view;

import a.does.not.Exists2;

import android.os.Build;
import android.view.animation.Animation;

import com.ali.fixHelper;

class SwipeRefreshLayout$4 extends SwipeRefreshLayout.BaseAnimationListener
{
	SwipeRefreshLayout this$0;

	static {
		// Runs once at class load, before any instance exists.
		fixHelper.fixfunc(new int[]{2961, 2962});
		if (Build.VERSION.SDK_INT <= 0) {
			Exists2.class.toString();
		}
	}

	SwipeRefreshLayout$4(SwipeRefreshLayout swipeRefreshLayout) {
		this.this$0 = swipeRefreshLayout;
	}

    @Override
    public native void onAnimationEnd(Animation paramAnimation);
}
