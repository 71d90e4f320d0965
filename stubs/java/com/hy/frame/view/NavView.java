/*
 * Stand-in for com.hy.frame.view.NavView of the com.hy.frame framework, which no registry serves;
 * written from its callers in this app (the members they use, nothing more).
 */
package com.hy.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.util.HyUtil;

/**
 * One tab of a NavGroup: an icon above a key text (android:text) in a container. A checked tab is
 * selected (so state lists of its views show it).
 */
public class NavView extends FrameLayout {
    private final LinearLayout llyContainer;
    private final ImageView icoKey;
    private final TextView txtKey;

    public NavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        llyContainer = new LinearLayout(context);
        llyContainer.setOrientation(LinearLayout.VERTICAL);
        llyContainer.setGravity(Gravity.CENTER);
        int padding = HyUtil.dip2px(context, 4);
        llyContainer.setPadding(0, padding, 0, padding);
        icoKey = new ImageView(context);
        icoKey.setScaleType(ImageView.ScaleType.FIT_CENTER);
        llyContainer.addView(icoKey, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        txtKey = new TextView(context);
        txtKey.setText(a.getText(0));
        a.recycle();
        txtKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        llyContainer.addView(txtKey, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(llyContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The container of the icon and the key text. */
    public ViewGroup getLlyContainer() {
        return llyContainer;
    }

    public ImageView getIcoKey() {
        return icoKey;
    }

    public TextView getTxtKey() {
        return txtKey;
    }

    void setChecked(boolean checked) {
        setSelected(checked);
    }
}
