/*
 * Stand-in for com.hy.frame.common.BaseApplication of the com.hy.frame framework, which no registry
 * serves; written from its callers in this app (the members they use, nothing more).
 */
package com.hy.frame.common;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application base: an in-memory value store shared by the pages, and clear() to leave the app.
 */
public class BaseApplication extends Application {
    private final Map<String, Object> values = new HashMap<>();
    /** The open activities built on BaseActivity, which adds and removes itself. */
    private final List<Activity> activities = new ArrayList<>();

    public Object getValue(String key) {
        return values.get(key);
    }

    public void putValue(String key, Object value) {
        values.put(key, value);
    }

    /** Leaves the app: finishes every open activity and forgets the stored values. */
    public void clear() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        values.clear();
    }

    void addActivity(Activity activity) {
        activities.add(activity);
    }

    void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
