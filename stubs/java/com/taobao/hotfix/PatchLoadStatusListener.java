/*
 * Stand-in for the Taobao (Alibaba) hotfix SDK's PatchLoadStatusListener, which no registry
 * serves.
 */
package com.taobao.hotfix;

public interface PatchLoadStatusListener {
    void onload(int mode, int code, String info, int handlePatchVersion);
}
