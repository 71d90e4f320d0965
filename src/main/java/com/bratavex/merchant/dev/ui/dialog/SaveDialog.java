/*
 * Shows a full-width sheet at the bottom of the screen with save and cancel buttons. A touch
 * outside the sheet closes it.
 */
package com.bratavex.merchant.dev.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.hy.frame.common.BaseDialog;
import com.bratavex.merchant.dev.R;

public class SaveDialog extends BaseDialog{
	
	public SaveDialog(Context context) {
		super(context);
	}

	@Override
	protected int initLayoutId() {
		return R.layout.dlg_save;
	}

	@Override
	protected void initWindow() {
		windowDeploy(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void initView() {
		setOnClickListener(R.id.save_btnSave);
		setOnClickListener(R.id.save_btnCancel);
	}
	

	@Override
	protected void initData() {
		
	}

	@Override
	protected void onViewClick(View v) {
		// Dismisses on every tap. Only the save button then calls the inherited listener's
		// onDlgConfirm, so cancel just closes.
		dismiss();
		switch (v.getId()) {
			case R.id.save_btnSave:
				if(getListener()!=null) getListener().onDlgConfirm(this);
			break;
		}		
	}

}
