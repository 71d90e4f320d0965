/*
 * Stand-in for com.hy.frame.view.MyScrollView of the com.hy.frame framework, which no registry
 * serves; written from its callers in this app (the members they use, nothing more).
 */
package com.hy.frame.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hy.frame.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide pages: a ViewPager of full-screen images filling this layout; views added later lie above it.
 */
public class MyScrollView extends RelativeLayout {
    private final ViewPager viewPager;
    private final List<View> pages = new ArrayList<>();

    public MyScrollView(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Adds a page showing the image; pages show after show(). */
    public void addImage(@DrawableRes int drawableId) {
        ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setImageResource(drawableId);
        pages.add(img);
    }

    public void show() {
        viewPager.setAdapter(new ViewPagerAdapter(pages));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** The current page. */
    public int getPostion() {
        return viewPager.getCurrentItem();
    }
}
