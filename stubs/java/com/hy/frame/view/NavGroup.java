/*
 * Stand-in for com.hy.frame.view.NavGroup of the com.hy.frame framework, which no registry serves;
 * written from its callers in this app (the members they use, nothing more).
 */
package com.hy.frame.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of NavView tabs of which one at most is checked; a tap checks a tab. The listener hears of
 * each change of the checked tab.
 */
public class NavGroup extends LinearLayout implements View.OnClickListener {
    private NavView checked;
    private OnCheckedChangeListener listener;

    public NavGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof NavView) child.setOnClickListener(this);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /** Checks the tab with this id. */
    public void check(@IdRes int id) {
        check(findViewById(id));
    }

    /** Checks the tab at this child position. */
    public void setCheckedChildByPosition(int position) {
        check((NavView) getChildAt(position));
    }

    @Override
    public void onClick(View v) {
        check((NavView) v);
    }

    private void check(NavView nav) {
        if (nav == checked) return;
        if (checked != null) checked.setChecked(false);
        checked = nav;
        nav.setChecked(true);
        if (listener != null) listener.onCheckedChanged(this, nav, nav.getId());
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NavGroup group, NavView nav, @IdRes int checkedId);
    }
}
