/*
 * Stand-in for com.hy.frame.util.HyUtil of the com.hy.frame framework, which no registry serves;
 * written from its callers in this app (the members they use, nothing more).
 */
package com.hy.frame.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.util.Collection;

/**
 * Small helpers: sizes, emptiness, packages, cache folders, double taps and web back answers.
 */
public final class HyUtil {
    private static long lastClickTime;

    private HyUtil() {
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNoEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNoEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    /** This app's package info, or null. */
    public static PackageInfo getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the package is installed. */
    public static boolean checkPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The app's folder in the shared Pictures folder, or null when it can't be made (no storage). */
    public static String getCachePathAlbum(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getPackageName());
        return dir.isDirectory() || dir.mkdirs() ? dir.getAbsolutePath() : null;
    }

    /** The private folder of the web views' cache. */
    public static String getCachePathWeb(Context context) {
        return context.getDir("webcache", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /** True for a tap within 500 ms of the one before. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime > 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /**
     * Whether a page's interceptTheBackEvent() handled the back itself, given the script result as
     * evaluateJavascript reports it (JSON: true or "true"; null when the page has no such function).
     */
    public static boolean isWebBack(String value) {
        return value != null && "true".equals(value.replace("\"", "").trim());
    }

    public static <T extends View> T getView(View parent, int id) {
        return parent.findViewById(id);
    }
}
