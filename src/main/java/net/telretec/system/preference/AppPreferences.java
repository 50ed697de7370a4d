/*
 * Lazily opens the private SharedPreferences file named "global" from the application context. It
 * exposes the file through a Preference wrapper that offers typed reads with defaults. getInstance
 * is synchronized, so concurrent first calls still create a single instance; it needs
 * AppApplication's onCreate to have run.
 */
package net.telretec.system.preference;

import android.content.Context;
import android.content.SharedPreferences;

import net.telretec.AppApplication;

public class AppPreferences {

    private static AppPreferences ourInstance;

    public final Preference mGlobal;

    public static synchronized AppPreferences getInstance() {
        if (ourInstance == null) {
            ourInstance = new AppPreferences(AppApplication.getContext());
        }
        return ourInstance;
    }

    private AppPreferences(Context context) {
        mGlobal = new Preference(context.getSharedPreferences("global", Context.MODE_PRIVATE));
    }

    /**
     * A read-only wrapper: each getter returns the default when the key is absent. A key stored
     * with another type makes SharedPreferences throw ClassCastException instead of returning the
     * default.
     */
    public static class Preference {
        private final SharedPreferences preferences;

        Preference(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public String getStringValue(String key, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }

        public boolean getBoolValue(String key, boolean defaultValue) {
            return preferences.getBoolean(key, defaultValue);
        }
    }
}
