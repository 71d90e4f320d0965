/*
 * Part of the stand-in for the com.hy.frame framework, which no registry serves; written from its
 * callers in this app. Not a framework class itself: the shared body of BaseActivity and BaseFragment.
 */
package com.hy.frame.common;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.R;
import com.hy.frame.bean.LoadCache;

/**
 * The page frame of both bases: a Toolbar header (left slot, centred title, right slot) above the
 * FrameLayout base_flyMain that holds the page layout.
 */
final class BaseLayout {
    final LinearLayout root;
    final Toolbar header;
    final TextView txtTitle;
    final FrameLayout flyMain;
    View left, right;
    private final View.OnClickListener listener;

    /**
     * @param translucent the status bar is see-through, so the header is padded by its height
     * @param layoutId    the page layout put into base_flyMain, 0 for none
     */
    BaseLayout(Context context, boolean translucent, int layoutId, View.OnClickListener listener) {
        this.listener = listener;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        header = new Toolbar(context);
        header.setContentInsetsAbsolute(0, 0);
        int height = context.getResources().getDimensionPixelSize(R.dimen.header_height);
        if (translucent) {
            int bar = statusBarHeight(context);
            header.setPadding(0, bar, 0, 0);
            height += bar;
        }
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        txtTitle = new TextView(context);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txtTitle.setSingleLine();
        txtTitle.setEllipsize(TextUtils.TruncateAt.END);
        header.addView(txtTitle, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        flyMain = new FrameLayout(context);
        flyMain.setId(R.id.base_flyMain);
        root.addView(flyMain, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, flyMain, true);
        }
    }

    static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    ImageView image(int drawableId) {
        ImageView v = new ImageView(header.getContext());
        v.setImageResource(drawableId);
        return v;
    }

    TextView text(int stringId) {
        TextView v = new TextView(header.getContext());
        v.setText(stringId);
        v.setGravity(Gravity.CENTER);
        return v;
    }

    /** Replaces the left slot by a new view; its taps go to the page's click listener. */
    void setLeft(View v) {
        left = put(left, v, Gravity.LEFT);
    }

    void setRight(View v) {
        right = put(right, v, Gravity.RIGHT);
    }

    private View put(View old, View v, int gravity) {
        header.removeView(old);
        v.setOnClickListener(listener);
        header.addView(v, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity | Gravity.CENTER_VERTICAL));
        return v;
    }

    /**
     * Shows either the load view of the cache or the page: the page views beside it in base_flyMain
     * turn invisible (still laid out, so a web page keeps loading at its size) while it shows.
     */
    void showContent(LoadCache cache, boolean content) {
        if (cache == null || cache.llyLoad == null) return;
        cache.llyLoad.setVisibility(content ? View.GONE : View.VISIBLE);
        if (cache.llyLoad.getParent() != flyMain) return;
        for (int i = 0; i < flyMain.getChildCount(); i++) {
            View child = flyMain.getChildAt(i);
            if (child != cache.llyLoad) child.setVisibility(content ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
