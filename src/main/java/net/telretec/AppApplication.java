/*
 * Sets up process-wide state when the application starts. It stores the application context for
 * static access, initialises FileDownloader, and registers lifecycle callbacks that keep AppUtil's
 * top-activity reference current. getContext returns null until onCreate has run, so lazily built
 * singletons such as DBManager and AppPreferences must not be created before that.
 */
package net.telretec;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.i.core.utils.AppUtil;
import com.liulishuo.filedownloader.FileDownloader;

public class AppApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so holding it in a static field
        // does not keep any screen alive.
        context = getApplicationContext();
        FileDownloader.setup(this);
        // keep track of the screen in front for AppUtil.getTopActivity()
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resume, rather than create or start, marks the screen the user is interacting
                // with. Each resume overwrites the previous reference.
                AppUtil.setTopActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The reference is cleared only if the destroyed activity is still the recorded
                // one. This keeps a newer screen, resumed before the old one is destroyed, from
                // being wiped.
                if (AppUtil.getTopActivity() == activity) {
                    AppUtil.setTopActivity(null);
                }
            }
        });
    }
}
