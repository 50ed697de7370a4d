package com.i.core.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Knows the screen in front, as the application reports it.
 */
public class AppUtil {

    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    public static void setTopActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }
}
