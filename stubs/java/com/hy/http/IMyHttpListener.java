/*
 * Stand-in for com.hy.http.IMyHttpListener of the com.hy framework, which no registry serves;
 * written from its callers in this app.
 */
package com.hy.http;

import com.hy.frame.bean.ResultInfo;

/**
 * Told of the outcome of a MyHttpClient request, on the main thread.
 */
public interface IMyHttpListener {
    void onRequestSuccess(ResultInfo result);

    void onRequestError(ResultInfo result);
}
