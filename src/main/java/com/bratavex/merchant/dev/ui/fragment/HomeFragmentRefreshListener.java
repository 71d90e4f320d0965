/*
 * Drives the pull-to-refresh header of HomeFragment through the stages of a pull. init resets the
 * header, onNormal and onLoose set the hint text and turn the arrow, and onRefresh swaps the arrow
 * for a frame-animated spinner and asks the web page to refresh. The listener keeps no state of
 * its own. The spinner's AnimationDrawable is stored on the fragment so that init can stop it when
 * the next pull starts.
 */
package com.bratavex.merchant.dev.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.hy.frame.util.MyLog;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.view.SwipeRefreshLayout;

/**
 * Pull-to-refresh listener for HomeFragment; it reaches the fragment's state through the fragment's
 * static accessors.
 */
class HomeFragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	HomeFragment fragment;

	HomeFragmentRefreshListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		MyLog.d(getClass(), "onRefresh");
		// Hides the arrow and shows the spinner; init reverses this.
		HomeFragment.getImageHintRotate(fragment).setVisibility(View.VISIBLE);
		fragment.mImageHint.setVisibility(View.GONE);
		HomeFragment.getTextHint(fragment).setText(R.string.pulltorefresh_textthirdly);
		fragment.mImageHint.clearAnimation();
		// The spinner image must hold an AnimationDrawable or this cast throws. The drawable is
		// stored on the fragment so init can stop this same animation.
		HomeFragment.setAnimationDrawable(fragment, (AnimationDrawable) HomeFragment.getImageHintRotate(fragment).getDrawable());
		HomeFragment.getAnimationDrawable(fragment).start();
		// The page refreshes itself through its onRefresh() function.
		HomeFragment.getWeb(fragment).loadUrl("javascript:onRefresh();");
	}

	@Override
	public void onNormal() {
		MyLog.d(getClass(), "onNormal");
		HomeFragment.getTextHint(fragment).setText(R.string.pulltorefresh_textfirst);
		fragment.mImageHint.setImageResource(R.mipmap.refresh_arrow_top);
		// Cancels any rotation still running before the new one starts.
		fragment.mImageHint.clearAnimation();
		fragment.mImageHint.startAnimation(AnimationUtils.loadAnimation(fragment.getApp(), R.anim.refresh_rotatinganim_bottom));
	}

	/**
	 * Works the same way as onNormal, but with the other arrow image, hint text and rotation.
	 */
	@Override
	public void onLoose() {
		MyLog.d(getClass(), "onLoose");
		HomeFragment.getTextHint(fragment).setText(R.string.pulltorefresh_textsecond);
		fragment.mImageHint.setImageResource(R.mipmap.refresh_arrow);
		fragment.mImageHint.clearAnimation();
		fragment.mImageHint.startAnimation(AnimationUtils.loadAnimation(fragment.getApp(), R.anim.refresh_rotatinganim_top));
	}

	@Override
	public void initNoAction(MotionEvent ev) {
		MyLog.d(getClass(), "initNoAction");
	}

	@Override
	public void init(MotionEvent ev) {
		MyLog.d(getClass(), "init");
		// Shows the arrow again and hides the spinner, the reverse of onRefresh.
		HomeFragment.getImageHintRotate(fragment).setVisibility(View.GONE);
		fragment.mImageHint.setVisibility(View.VISIBLE);
		// Stops the spinner of the last refresh before a new pull begins.
		if (HomeFragment.getAnimationDrawable(fragment) != null) {
			HomeFragment.getAnimationDrawable(fragment).stop();
			HomeFragment.setAnimationDrawable(fragment, null);
		}
	}
}
