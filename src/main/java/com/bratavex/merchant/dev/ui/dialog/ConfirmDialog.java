/*
 * Builds a modal confirm box from a layout: the constructor stores title, message, button labels
 * and whether cancel is hidden, initView looks the views up and initData copies the values onto
 * them. Every tap handled in onViewClick closes the dialog first; the confirm button then reports
 * through the inherited listener and the cancel button through the stored cancel listener.
 */
package com.bratavex.merchant.dev.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.hy.frame.common.BaseDialog;
import com.hy.frame.util.HyUtil;
import com.bratavex.merchant.dev.R;

public class ConfirmDialog extends BaseDialog{
	private TextView txtTitle,txtContent;
	private Button btnConfirm,btnCancel;
	private String title,message,confirm, cancel;
	private boolean hideCancel;
	private DialogInterface.OnCancelListener cancelListener;
	
	/**
	 * Leaves every text field null and hideCancel false, so title and message come out empty, the
	 * buttons keep the layout's labels and cancel stays visible.
	 */
	public ConfirmDialog(Context context) {
		super(context);
	}
	
	public ConfirmDialog(Context context,String title,String message,String confirm, String cancel,boolean hideCancel) {
		super(context);
		this.title = title;
		this.message = message;
		this.confirm = confirm;
		this.cancel = cancel;
		this.hideCancel = hideCancel;
	}
	
	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	@Override
	protected int initLayoutId() {
		return R.layout.dlg_confirm;
	}

	@Override
	protected void initWindow() {
		windowDeploy(0.8f, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		setCancelable(true);
	}

	@Override
	protected void initView() {
		txtTitle = (TextView) getViewAndClick(R.id.confirm_txtTitle);
		txtContent = (TextView) getView(R.id.confirm_txtContent);
		btnConfirm = (Button) getViewAndClick(R.id.confirm_btnConfirm);
		btnCancel = (Button) getViewAndClick(R.id.confirm_btnCancel);
	}

	@Override
	protected void initData() {
		txtTitle.setText(title);
		txtContent.setText(message);
		// A label replaces the layout's text only when HyUtil.isNoEmpty accepts it.
		if(HyUtil.isNoEmpty(confirm)) btnConfirm.setText(confirm);
		if(HyUtil.isNoEmpty(cancel)) btnCancel.setText(cancel);
		btnCancel.setVisibility(hideCancel?View.GONE:View.VISIBLE);
	}

	@Override
	protected void onViewClick(View v) {
		dismiss();
		switch (v.getId()) {
			case R.id.confirm_btnConfirm:
				if(getListener()!=null) getListener().onDlgConfirm(this);
			break;
			case R.id.confirm_btnCancel:
				if(cancelListener != null) cancelListener.onCancel(this);
			break;
		}		
	}

}
