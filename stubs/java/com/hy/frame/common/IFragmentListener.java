/*
 * Stand-in for com.hy.frame.common.IFragmentListener of the com.hy.frame framework, which no registry
 * serves; written from its callers in this app.
 */
package com.hy.frame.common;

/**
 * Implemented by an activity that takes messages from its fragments.
 */
public interface IFragmentListener {
    void sendMsg(int flag, Object obj);
}
