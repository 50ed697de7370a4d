package com.i.core.other;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Weakly holds the owner of a request and tells whether a result should still be delivered to it.
 */
public abstract class ContextReference<T> {

    protected final WeakReference<T> reference;

    protected ContextReference(T owner) {
        reference = new WeakReference<>(owner);
    }

    public abstract boolean isAlive();

    /**
     * An Activity is alive until it finishes or is destroyed; any other context always is.
     */
    public static ContextReference fromContext(Context context) {
        if (context instanceof Activity) {
            return new ActivityContextReference((Activity) context);
        }
        return new ContextReference<Context>(context) {
            @Override
            public boolean isAlive() {
                return true;
            }
        };
    }

    static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static class ActivityContextReference extends ContextReference<Activity> {
        public ActivityContextReference(Activity activity) {
            super(activity);
        }

        @Override
        public boolean isAlive() {
            return isAlive(reference.get());
        }
    }

    /**
     * Alive while the fragment is added to an Activity that is not finishing.
     */
    public static class SupportFragmentContextReference extends ContextReference<android.support.v4.app.Fragment> {
        public SupportFragmentContextReference(android.support.v4.app.Fragment fragment) {
            super(fragment);
        }

        @Override
        public boolean isAlive() {
            android.support.v4.app.Fragment fragment = reference.get();
            return fragment != null && fragment.isAdded() && isAlive(fragment.getActivity());
        }
    }

    public static class FragmentContextReference extends ContextReference<android.app.Fragment> {
        public FragmentContextReference(android.app.Fragment fragment) {
            super(fragment);
        }

        @Override
        public boolean isAlive() {
            android.app.Fragment fragment = reference.get();
            return fragment != null && fragment.isAdded() && isAlive(fragment.getActivity());
        }
    }
}
