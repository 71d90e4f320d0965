package com.bratavex.merchant.dev.ui.fragment;

import android.view.View;

import com.hy.frame.util.MyLog;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.web.MyWebView;

/**
 * Web loading callbacks for HomeFragment; they use the fragment's static accessors.
 */
class HomeFragmentLoadingListener implements MyWebView.LoadingListenter {
	HomeFragment fragment;

	HomeFragmentLoadingListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceivedTitle(String title) {
		if (HomeFragment.getHeader(fragment) != null && HomeFragment.getHeader(fragment).getVisibility() == View.VISIBLE) {
			fragment.setTitle(title);
		}
	}

	@Override
	public void onProgressChanged(int newProgress) {
		MyLog.e(getClass(), "onProgressChanged");
	}

	@Override
	public void loadSuccess() {
		HomeFragment.showCView(fragment);
		// Both load outcomes clear the flag so a later load can show loading again.
		HomeFragment.setLoadingFlag(fragment, false);
		MyLog.e(getClass(), "loadSuccess");
	}

	@Override
	public void loadError(String msg) {
		HomeFragment.setLoadingFlag(fragment, false);
		HomeFragment.showNoDataRetry(fragment, fragment.getString(R.string.API_FLAG_CON_BROKEN));
		MyLog.e(getClass(), "loadError");
	}
}
