/*
 * Stand-in for com.hy.frame.adapter.IAdapterListener of the com.hy.frame framework, which no
 * registry serves; written from its callers in this app.
 */
package com.hy.frame.adapter;

/**
 * Told of a tap on an adapter's item: the view id, the item and its position.
 */
public interface IAdapterListener {
    void onViewClick(int id, Object obj, int position);
}
