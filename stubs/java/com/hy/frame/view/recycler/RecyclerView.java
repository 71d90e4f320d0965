/*
 * Stand-in for com.hy.frame.view.recycler.RecyclerView of the com.hy.frame framework, which no
 * registry serves; written from its callers in this app (the members they use, nothing more).
 */
package com.hy.frame.view.recycler;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * A vertical list (a v7 RecyclerView with a LinearLayoutManager) below an optional header layout.
 */
public class RecyclerView extends LinearLayout {
    private final android.support.v7.widget.RecyclerView recyclerView;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        recyclerView = new android.support.v7.widget.RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Inflates the header layout above the list at once, so its views can be looked up. */
    public void setHeaderResId(@LayoutRes int layoutId) {
        addView(LayoutInflater.from(getContext()).inflate(layoutId, this, false), 0);
    }

    public void setAdapter(android.support.v7.widget.RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public android.support.v7.widget.RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
