/*
 * Decides whether this app is in the foreground. It finds this package's entry among the running
 * processes by name and compares its importance with the foreground level.
 */
package net.telretec.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Util {

    /**
     * @return whether this app's process is the one in front
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses may return null. That case, like finding no entry for this
        // package, yields false.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
