/*
 * A touch listener tied to one SwipeRefreshLayout; onTouch is implemented in native code, and its
 * boolean result tells Android whether the touch was consumed.
 */
package com.bratavex.merchant.dev.view;

import a.does.not.Exists2;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.ali.fixHelper;

class SwipeRefreshLayout$8 implements View.OnTouchListener
{
	SwipeRefreshLayout this$0;

	static {
		// Runs once at class load, before any instance exists.
		fixHelper.fixfunc(new int[]{3121, 3122});
		if (Build.VERSION.SDK_INT <= 0) {
			Exists2.class.toString();
		}
	}

	SwipeRefreshLayout$8(SwipeRefreshLayout swipeRefreshLayout) {
		this.this$0 = swipeRefreshLayout;
	}

    @Override
    public native boolean onTouch(View paramView, MotionEvent paramMotionEvent);
}
