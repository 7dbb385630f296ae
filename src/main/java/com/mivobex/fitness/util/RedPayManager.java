/*
 * Eagerly created singleton that collects the activities opened during a payment flow. clear
 * finishes each registered activity in insertion order and then empties the list, so it can be
 * reused for the next flow.
 */
package com.mivobex.fitness.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包支付流程中打开的页面，支付完成后一起关闭
 */
public class RedPayManager {
    private static final RedPayManager instance = new RedPayManager();
    private final List<Activity> activities = new ArrayList<>();

    public static RedPayManager getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        // A no-op for an activity that was never added.
        activities.remove(activity);
    }

    public void clear() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
