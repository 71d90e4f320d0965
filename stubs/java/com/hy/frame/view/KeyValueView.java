/*
 * Stand-in for com.hy.frame.view.KeyValueView of the com.hy.frame framework, which no registry
 * serves; written from its callers in this app (the members they use, nothing more).
 */
package com.hy.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.util.HyUtil;

/**
 * A row with a key on the left (android:text) and a value on the right.
 */
public class KeyValueView extends LinearLayout {
    private final TextView txtValue;

    public KeyValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = HyUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView txtKey = new TextView(context);
        txtKey.setText(a.getText(0));
        a.recycle();
        addView(txtKey, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        txtValue = new TextView(context);
        txtValue.setGravity(Gravity.END);
        addView(txtValue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setValue(String value) {
        txtValue.setText(value);
    }
}
