/*
 * Stand-in for com.hy.frame.common.BaseDialog of the com.hy.frame framework, which no registry
 * serves; written from its callers in this app (the members they use, nothing more).
 */
package com.hy.frame.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog base without a title. The hooks run when the dialog is first shown (in onCreate), so a
 * subclass may set its fields after super(context): initLayoutId(), initWindow(), initView(),
 * initData(). Taps routed here go to onViewClick(View).
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    private IConfirmListener listener;

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(initLayoutId());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initWindow();
        initView();
        initData();
    }

    protected abstract int initLayoutId();

    protected abstract void initWindow();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void onViewClick(View v);

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    /**
     * Sizes and places the window. A width or height in (0, 1] is that part of the screen; other
     * values are pixels or WindowManager.LayoutParams.MATCH_PARENT (-1) / WRAP_CONTENT (-2).
     */
    protected void windowDeploy(float width, float height, int gravity) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = size(width, dm.widthPixels);
        lp.height = size(height, dm.heightPixels);
        lp.gravity = gravity;
        getWindow().setAttributes(lp);
    }

    private static int size(float value, int screen) {
        return value > 0 && value <= 1 ? (int) (screen * value) : (int) value;
    }

    protected View getView(int id) {
        return findViewById(id);
    }

    /** Finds a view and routes its taps to onViewClick. */
    protected View getViewAndClick(int id) {
        View v = findViewById(id);
        v.setOnClickListener(this);
        return v;
    }

    /** Routes the taps of a view to onViewClick. */
    protected void setOnClickListener(int id) {
        getViewAndClick(id);
    }

    protected IConfirmListener getListener() {
        return listener;
    }

    public void setListener(IConfirmListener listener) {
        this.listener = listener;
    }

    /** Told when the user confirms the dialog. */
    public interface IConfirmListener {
        void onDlgConfirm(BaseDialog dlg);
    }
}
