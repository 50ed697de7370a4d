/*
 * Writes debug messages and exception logs to android.util.Log under one fixed tag. String.valueOf
 * turns a null message into the text "null".
 */
package com.i.core.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
