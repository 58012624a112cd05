/*
 * Reports app-wide foreground and background changes by counting started activities across the
 * whole Application. register stores the listener and installs one set of lifecycle callbacks.
 * onActivityStarted fires onForeground when the count goes from 0 to 1, and onActivityStopped
 * fires onBackground when it falls back to 0. All other lifecycle events are ignored.
 */
package com.alleno.txutils.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ForegroundMonitor {

    private ForegroundListener listener;

    public interface ForegroundListener {
        void onForeground(Activity activity);
        void onBackground(Activity activity);
    }

    /**
     * Only activities started after this call are counted, so it has to run before the activities
     * of interest start.
     */
    public void register(Application application,ForegroundListener listener){
        this.listener = listener;
        // 注册监听
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        // Started minus stopped activities: A starts (1, foreground), B starts (2), A stops (1), B
        // stops (0, background).
        private int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            if (startedCount == 1 && listener != null) {
                listener.onForeground(activity);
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
            if (startedCount == 0 && listener != null) {
                listener.onBackground(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
}
