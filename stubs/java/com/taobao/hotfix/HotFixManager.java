/*
 * Stand-in for the Taobao (Alibaba) hotfix SDK's HotFixManager, which no registry serves (the
 * real one downloads and loads code patches from Alibaba's servers). Nothing leaves this machine
 * and no patch is ever loaded: initialize reports "no patch" (code 6) through the listener.
 */
package com.taobao.hotfix;

import android.content.Context;

public class HotFixManager {

    /** The code of a "no new patch" report. */
    private static final int CODE_NO_PATCH = 6;

    private static final HotFixManager INSTANCE = new HotFixManager();

    private PatchLoadStatusListener listener;

    public static HotFixManager getInstance() {
        return INSTANCE;
    }

    public HotFixManager setContext(Context context) {
        return this;
    }

    public HotFixManager setAppVersion(String appVersion) {
        return this;
    }

    public HotFixManager setAppId(String appId) {
        return this;
    }

    public HotFixManager setSupportHotpatch(boolean supportHotpatch) {
        return this;
    }

    public HotFixManager setEnableDebug(boolean enableDebug) {
        return this;
    }

    public HotFixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
        if (listener != null) {
            listener.onload(0, CODE_NO_PATCH, "no patch", 0);
        }
    }

    /** There are never stored patches to remove. */
    public void cleanPatches(boolean killProcess) {
    }
}
