/*
 * Stand-in for com.hy.frame.view.LoadingDialog of the com.hy.frame framework, which no registry
 * serves; written from its callers in this app (the members they use, nothing more).
 */
package com.hy.frame.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hy.frame.R;
import com.hy.frame.common.BaseDialog;

/**
 * A loading dialog with a message, shown in the TextView loading_txtMessage of layout dlg_loading.
 */
public class LoadingDialog extends BaseDialog {
    private String msg;
    private TextView txtMessage;

    public LoadingDialog(Context context) {
        this(context, context.getString(R.string.loading));
    }

    public LoadingDialog(Context context, String msg) {
        super(context);
        this.msg = msg;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_loading;
    }

    @Override
    protected void initWindow() {
        windowDeploy(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    protected void initView() {
        txtMessage = (TextView) getView(R.id.loading_txtMessage);
    }

    @Override
    protected void initData() {
        updateMsg(msg);
    }

    @Override
    protected void onViewClick(View v) {
    }

    /** Sets the message, kept until the dialog's view exists. */
    public void updateMsg(String msg) {
        this.msg = msg;
        if (txtMessage != null) txtMessage.setText(msg);
    }
}
