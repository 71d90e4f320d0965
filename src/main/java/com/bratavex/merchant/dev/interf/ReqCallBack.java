/*
 * Callback for a request outcome: the result on success, or an error message plus the result on
 * failure.
 */
package com.bratavex.merchant.dev.interf;

public interface ReqCallBack<T> {

    /**
     * 响应成功
     */
    void onReqSuccess(T result);

    /**
     * 响应失败
     */
    void onReqFailed(String errorMsg, T result);

}
