/*
 * Stand-in for com.hy.frame.bean.ResultInfo of the com.hy.frame framework, which no registry serves;
 * written from its callers in this app (the members they use, nothing more).
 */
package com.hy.frame.bean;

/**
 * The outcome of one com.hy.http.MyHttpClient request, as given to its IMyHttpListener.
 */
public class ResultInfo {
    private final int requestCode;
    private final int requestType;
    private int errorCode;
    private String msg;
    private Object obj;

    /**
     * @param requestCode the code the request was made with (a string resource id)
     * @param requestType 3 for a download, else 0
     */
    public ResultInfo(int requestCode, int requestType) {
        this.requestCode = requestCode;
        this.requestType = requestType;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getRequestType() {
        return requestType;
    }

    /** The server's code of a failed request, -1 when the request or its answer broke. */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** The answer: the parsed body or the object made from it; a DownFile for a download. */
    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
