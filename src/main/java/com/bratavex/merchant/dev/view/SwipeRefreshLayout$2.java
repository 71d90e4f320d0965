/*
 * A second Animation tied to one SwipeRefreshLayout; like its sibling, its per-frame
 * applyTransformation is implemented in native code.
 */
package com.bratavex.merchant.dev.view;

import a.does.not.Exists2;

import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ali.fixHelper;

class SwipeRefreshLayout$2 extends Animation
{
	SwipeRefreshLayout this$0;

	static {
		// Runs once at class load, before any instance is created, passing two fixed numbers to
		// fixHelper.fixfunc.
		fixHelper.fixfunc(new int[]{2895, 2896});
		if (Build.VERSION.SDK_INT <= 0) {
			Exists2.class.toString();
		}
	}

	SwipeRefreshLayout$2(SwipeRefreshLayout swipeRefreshLayout) {
		this.this$0 = swipeRefreshLayout;
	}

    @Override
    public native void applyTransformation(float interpolatedTime, Transformation paramTransformation);
}
