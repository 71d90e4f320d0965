package com.bratavex.merchant.dev.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.hy.frame.util.MyLog;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.view.SwipeRefreshLayout;

/**
 * Pull-to-refresh listener for HomeFragment; it reaches the fragment through this$0 and the
 * access$ helpers.
 */
class HomeFragment$1 implements SwipeRefreshLayout.OnRefreshListener {
	HomeFragment this$0;

	HomeFragment$1(HomeFragment fragment) {
		this$0 = fragment;
	}

	@Override
	public void onRefresh() {
		MyLog.d(getClass(), "onRefresh");
		HomeFragment.access$100(this$0).setVisibility(View.VISIBLE);
		this$0.mImageHint.setVisibility(View.GONE);
		HomeFragment.access$000(this$0).setText(R.string.pulltorefresh_textthirdly);
		this$0.mImageHint.clearAnimation();
		HomeFragment.access$202(this$0, (AnimationDrawable) HomeFragment.access$100(this$0).getDrawable());
		HomeFragment.access$200(this$0).start();
		// The page refreshes itself through its onRefresh() function.
		HomeFragment.access$300(this$0).loadUrl("javascript:onRefresh();");
	}

	@Override
	public void onNormal() {
		MyLog.d(getClass(), "onNormal");
		HomeFragment.access$000(this$0).setText(R.string.pulltorefresh_textfirst);
		this$0.mImageHint.setImageResource(R.mipmap.refresh_arrow_top);
		this$0.mImageHint.clearAnimation();
		this$0.mImageHint.startAnimation(AnimationUtils.loadAnimation(this$0.getApp(), R.anim.refresh_rotatinganim_bottom));
	}

	@Override
	public void onLoose() {
		MyLog.d(getClass(), "onLoose");
		HomeFragment.access$000(this$0).setText(R.string.pulltorefresh_textsecond);
		this$0.mImageHint.setImageResource(R.mipmap.refresh_arrow);
		this$0.mImageHint.clearAnimation();
		this$0.mImageHint.startAnimation(AnimationUtils.loadAnimation(this$0.getApp(), R.anim.refresh_rotatinganim_top));
	}

	@Override
	public void initNoAction(MotionEvent ev) {
		MyLog.d(getClass(), "initNoAction");
	}

	@Override
	public void init(MotionEvent ev) {
		MyLog.d(getClass(), "init");
		HomeFragment.access$100(this$0).setVisibility(View.GONE);
		this$0.mImageHint.setVisibility(View.VISIBLE);
		// Stops the spinner of the last refresh before a new pull begins.
		if (HomeFragment.access$200(this$0) != null) {
			HomeFragment.access$200(this$0).stop();
			HomeFragment.access$202(this$0, null);
		}
	}
}
