/*
 * Shows a centred dialog holding a JavaScript-enabled web view that loads the path given at
 * construction. A confirm button closes the dialog and notifies the listener. height is passed to
 * windowDeploy and also used as a fraction of screen height to size the web view.
 */
package com.bratavex.merchant.dev.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.bratavex.merchant.dev.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebDialog extends BaseDialog{
	private WebView web;
	private String path;
	private float width,height;
	
	/**
	 * Leaves width and height at 0 and path null.
	 */
	public WebDialog(Context context) {
		super(context);
	}
	
	public WebDialog(Context context, float width, float height, String path) {
		super(context);
		this.path = path;
		this.width = width;
		this.height = height;
	}

	@Override
	protected int initLayoutId() {
		return R.layout.dlg_web;
	}

	@Override
	protected void initWindow() {
		windowDeploy(width, height, Gravity.CENTER);
		setCancelable(true);
	}

	@Override
	protected void initView() {
		web = (WebView) getView(R.id.web_wvView);
		setOnClickListener(R.id.web_btnConfirm);
		// At 1920 px and a height of 0.6, h is 1152. With 20 px margins and a 90 px button, the
		// view gets 1152 - 60 - 90 = 1002 px.
		int h = (int) (getContext().getResources().getDisplayMetrics().heightPixels * height);
		web.getLayoutParams().height = h-getContext().getResources().getDimensionPixelSize(R.dimen.margin_normal)*3-getContext().getResources().getDimensionPixelSize(R.dimen.btn_height);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData() {
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens inside this same view, and returning true stops the default
				// handling.
				view.loadUrl(url);
				return true;
			}
		});
		web.loadUrl(path);
	}

	@Override
	protected void onViewClick(View v) {
		dismiss();
		switch (v.getId()) {
		case R.id.web_btnConfirm:
			if (getListener() != null)
				getListener().onDlgConfirm(this);
			break;
		}
	}

}
