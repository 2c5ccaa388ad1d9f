/*
 * Reports app-level foreground and background transitions by counting activities between onStart
 * and onStop across the whole application. The start that lifts the count from zero fires
 * onForeground, and the stop that brings it back to zero fires onBackground. The single listener
 * is set in register and the counting object is registered with the Application.
 */
package com.sylato.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ForegroundMonitor {
    private static ForegroundMonitor instance;
    private ForegroundListener listener;

    public interface ForegroundListener {
        void onForeground();
        void onBackground();
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // The count lives in this callbacks object, so it only covers activities started after
        // register and is kept across unregister and a later register.
        private int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            // Fires only on the 0 to 1 step, so switching activities, where the new one starts
            // before the old one stops, causes no event.
            if (startedCount == 1 && listener != null) {
                listener.onForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // E.g. one visible activity stopped by leaving the app: 1 to 0 fires onBackground.
            if (startedCount == 0 && listener != null) {
                listener.onBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private ForegroundMonitor() {
    }

    public static ForegroundMonitor getInstance() {
        if (instance == null) {
            synchronized (ForegroundMonitor.class) {
                if (instance == null) {
                    instance = new ForegroundMonitor();
                }
            }
        }
        return instance;
    }

    public void register(Application application, ForegroundListener listener) {
        // Replaces any previous listener; with a null listener the count still runs but no events
        // fire.
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregister(Application application) {
        // The listener and the count are kept.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
