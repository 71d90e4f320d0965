/*
 * Adds a full-screen, undimmed window and a delayed show to the frame's loading dialog.
 * showDelayed records the time and posts this Runnable, run shows the dialog only if it is still
 * wanted and the delay has passed, and dismiss clears the flag so a pending post does nothing.
 */
package com.bratavex.merchant.dev.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.hy.frame.util.MyLog;
import com.bratavex.merchant.dev.R;

/**
 * 可延迟显示的加载对话框
 */
public class LoadingDialog extends com.hy.frame.view.LoadingDialog implements Runnable{
	private Handler handler;
	private long startTime;
	private long splitTime;
	private boolean ready;
	
	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, String loadMsg) {
		super(context, loadMsg);
	}
	
	@Override
	protected int initLayoutId() {
		return R.layout.dlg_loading;
	}

	@Override
	protected void initWindow() {
		windowDeploy(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		Window window = getWindow(); 	//得到dialog的window对象
		WindowManager.LayoutParams  layoutParams = getWindow().getAttributes();
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setAttributes(layoutParams);
		setCancelable(true);
	}
	
	public void showDelayed(long time){
		splitTime = time;
		// new Handler() binds to the calling thread's looper, so run executes on that thread.
		if(handler == null) handler = new Handler();
		startTime = System.currentTimeMillis();
		ready = true;
		handler.postDelayed(this, time);
	}
	
	public void dismiss(){
		ready = false;
		super.dismiss();
	}

	@Override
	public void run() {
		MyLog.e(getClass(), "run");
		// Each call restarts the clock: showDelayed(500) at 0 ms and again at 300 ms makes the
		// post at 500 ms see 200 ms elapsed and skip, and the post at 800 ms show.
		if(ready && System.currentTimeMillis()-startTime>=splitTime) {
			try {
				super.show();
			} catch (Exception e) {}
		}
	}
}
