/*
 * Stand-in for com.hy.frame.bean.DownFile of the com.hy.frame framework, which no registry serves;
 * written from its callers in this app (the members they use, nothing more).
 */
package com.hy.frame.bean;

/**
 * The outcome of com.hy.http.MyHttpClient.download.
 */
public class DownFile {
    private final int state;
    private final String filePath;

    /**
     * @param state 2 when the file was saved, -1 when the download failed
     */
    public DownFile(int state, String filePath) {
        this.state = state;
        this.filePath = filePath;
    }

    public int getState() {
        return state;
    }

    public String getFilePath() {
        return filePath;
    }
}
