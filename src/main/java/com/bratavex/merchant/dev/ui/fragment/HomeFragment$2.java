package com.bratavex.merchant.dev.ui.fragment;

import android.view.View;

import com.hy.frame.util.MyLog;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.web.MyWebView;

/**
 * Web loading callbacks for HomeFragment; they use this$0 with the access$ helpers.
 */
class HomeFragment$2 implements MyWebView.LoadingListenter {
	HomeFragment this$0;

	HomeFragment$2(HomeFragment fragment) {
		this$0 = fragment;
	}

	@Override
	public void onReceivedTitle(String title) {
		if (HomeFragment.access$900(this$0) != null && HomeFragment.access$1000(this$0).getVisibility() == View.VISIBLE) {
			this$0.setTitle(title);
		}
	}

	@Override
	public void onProgressChanged(int newProgress) {
		MyLog.e(getClass(), "onProgressChanged");
	}

	@Override
	public void loadSuccess() {
		HomeFragment.access$600(this$0);
		// Both load outcomes clear the flag so a later load can show loading again.
		HomeFragment.access$702(this$0, false);
		MyLog.e(getClass(), "loadSuccess");
	}

	@Override
	public void loadError(String msg) {
		HomeFragment.access$402(this$0, false);
		HomeFragment.access$500(this$0, this$0.getString(R.string.API_FLAG_CON_BROKEN));
		MyLog.e(getClass(), "loadError");
	}
}
