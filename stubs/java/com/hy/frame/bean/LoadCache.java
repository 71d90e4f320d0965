/*
 * Stand-in for com.hy.frame.bean.LoadCache of the com.hy.frame framework, which no registry serves;
 * written from its callers in this app (the members they use, nothing more).
 */
package com.hy.frame.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of a page's load view (loading / no data), driven by the page bases. The bases hide
 * llyLoad again when the page shows.
 */
public class LoadCache {
    public LinearLayout llyLoad;
    public ImageView imgMessage;
    public TextView txtMessage;

    public void showLoading(String msg) {
        llyLoad.setVisibility(View.VISIBLE);
        imgMessage.setVisibility(View.GONE);
        txtMessage.setText(msg);
    }

    public void showNoData(String msg, int drawId) {
        llyLoad.setVisibility(View.VISIBLE);
        imgMessage.setVisibility(View.VISIBLE);
        imgMessage.setImageResource(drawId);
        txtMessage.setText(msg);
    }
}
