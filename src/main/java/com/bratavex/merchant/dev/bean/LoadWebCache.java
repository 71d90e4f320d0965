/*
 * Switches a loading area between a loading state and a no-data state by toggling views it shares
 * with the LoadCache base class, and adds a retry button on top. btnRetry and imgAnim are public
 * and must be assigned before any of these methods run.
 */
package com.bratavex.merchant.dev.bean;

import android.view.View;
import android.widget.Button;

import com.hy.frame.bean.LoadCache;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.view.GifView;

public class LoadWebCache extends LoadCache {
	public Button btnRetry;
	public GifView imgAnim;

	@Override
	public void showLoading(String msg) {
		llyLoad.setVisibility(View.VISIBLE);
		imgAnim.setVisibility(View.VISIBLE);
		imgMessage.setVisibility(View.GONE);
		btnRetry.setVisibility(View.GONE);
		txtMessage.setVisibility(View.VISIBLE);
		txtMessage.setText(msg);
	}

	@Override
	public void showNoData(String msg, int drawId) {
		llyLoad.setVisibility(View.VISIBLE);
		imgAnim.setVisibility(View.GONE);
		btnRetry.setVisibility(View.GONE);
		imgMessage.setVisibility(View.VISIBLE);
		txtMessage.setVisibility(View.VISIBLE);
		// A null msg falls back to the hint_nodata string resource, while an empty string is shown
		// as given.
		if(msg==null){
			txtMessage.setText(R.string.hint_nodata);
		}
		else{
			txtMessage.setText(msg);
		}
		imgMessage.setImageResource(drawId);
	}
	/**
	 * Only shows the button; the other views keep whatever state the last show call left them in.
	 */
	public void showRetry(){
		btnRetry.setVisibility(View.VISIBLE);
	}
	public void hideRetry(){
		btnRetry.setVisibility(View.GONE);
	}
}
