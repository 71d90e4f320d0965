/*
 * Adds a file-created notice and progress updates, given as total and current amounts, to the
 * request callback.
 */
package com.bratavex.merchant.dev.interf;

public interface ReqProgressCallBack<T> extends ReqCallBack<T> {

    /**
     * 文件创建完成
     */
    void onCreateSuccess();

    /**
     * 响应进度更新
     */
    void onProgress(long total, long current);

}
