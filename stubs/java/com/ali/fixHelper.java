/*
 * Stand-in for com.ali.fixHelper, the helper of an Alibaba hotfix/protection tool that bound
 * native method bodies by number; no registry serves it. The app's classes have Java bodies, so
 * there is nothing to bind or prepare: both methods do nothing.
 */
package com.ali;

import android.content.Context;

public class fixHelper {

    public static void fixfunc(int[] ids) {
    }

    public static void prepareForWalkaroundPreVerify(Context context) {
    }
}
