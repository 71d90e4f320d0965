/*
 * Offers a bottom sheet of share targets for one ShareInfo given at construction. Each target tap
 * hands its title, message and URL, with an image, to the matching ShareUtil method and then
 * closes the sheet. ShareUtil receives the Activity passed in, not the dialog's context.
 */
package com.bratavex.merchant.dev.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.hy.frame.common.BaseDialog;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.bean.ShareInfo;
import com.bratavex.merchant.dev.utils.ShareUtil;

public class ShareDialog extends BaseDialog{
	private Activity activity;
	
	private ShareInfo shareInfo;

	public ShareDialog(Activity activity, ShareInfo shareInfo) {
		super(activity);
		this.activity = activity;
		this.shareInfo =shareInfo;
	}

	@Override
	protected int initLayoutId() {
		return R.layout.dlg_share;
	}

	@Override
	protected void initWindow() {
		windowDeploy(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void initView() {
		// Uses the AnimBottom style for the window's enter and exit animations.
		getWindow().setWindowAnimations(R.style.AnimBottom);
		setOnClickListener(R.id.dlg_allshare_navWechart);
		setOnClickListener(R.id.dlg_allshare_navWXFrends);
		setOnClickListener(R.id.dlg_allshare_navSina);
		setOnClickListener(R.id.dlg_allshare_navQQ);
		setOnClickListener(R.id.dlg_allshare_navQQZone);
		setOnClickListener(R.id.dlg_share_rlyCancel);
	}
	

	@Override
	protected void initData() {
		
	}

	@Override
	protected void onViewClick(View v) {
		// Loaded on every tap, cancel included. The cast holds only while ico_logo is a bitmap
		// resource; otherwise it throws ClassCastException.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.mipmap.ico_logo);
		switch (v.getId()) {
			case R.id.dlg_allshare_navWechart://微信好友
				// The two WeChat entries differ only in the final flag, false here and true in the
				// next case.
				ShareUtil.shareToWx(activity,shareInfo.getTitle(), shareInfo.getMessage(), bitmapDrawable.getBitmap(), 
						shareInfo.getUrl(), false);
				break;
			case R.id.dlg_allshare_navWXFrends://微信朋友圈
				ShareUtil.shareToWx(activity,shareInfo.getTitle(), shareInfo.getMessage(), bitmapDrawable.getBitmap(), 
						shareInfo.getUrl(), true);
				break;
			case R.id.dlg_allshare_navSina://新浪微博
				ShareUtil.shareToSina(activity,shareInfo.getTitle(), shareInfo.getMessage(), bitmapDrawable.getBitmap(),
						shareInfo.getUrl());
				break;
			case R.id.dlg_allshare_navQQ://QQ
				// The QQ targets take the ShareInfo thumb instead of the app logo bitmap.
				ShareUtil.shareToQQ(activity,shareInfo.getTitle(), shareInfo.getMessage(), shareInfo.getThumb(), 
						shareInfo.getUrl());
				break;
			case R.id.dlg_allshare_navQQZone://QQ空间
				ShareUtil.shareToQzone(activity,shareInfo.getTitle(), shareInfo.getMessage(), shareInfo.getThumb(), 
						shareInfo.getUrl());
				break;
			case R.id.dlg_share_rlyCancel://取消
				dismiss();
				break;
		}
		// Runs after every branch, so the sheet closes once the share call returns.
		dismiss();
	}

}
