/*
 * Runs once per process before any activity. It sets up utilities, the HTTP client with a server
 * address, the router with its routes and interceptor, an activity tracker and the default theme.
 * SDKs that touch personal data start only when the stored "sp1" flag is true; otherwise
 * initSensitiveDataConfig must be called later, once consent is given. The tracker keeps
 * ActivityStack in step with created, resumed and destroyed activities, which other code uses to
 * find a running screen.
 */
package com.alleno.prototype;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alleno.prototype.module.session.SessionHelper;
import com.alleno.txutils.HttpManager;
import com.alleno.txutils.ui.theme.ThemeKt;
import com.alleno.txutils.util.ActivityStack;
import com.alleno.txutils.util.MmkvUtils;
import com.blankj.utilcode.util.Utils;
import com.therouter.TheRouter;

import app.config.RouterHelper;
import miniapp.MiniAppLauncher;
import app.routes.RouteInitializer;

/**
 * The application: sets up what every screen needs (utilities, the server connection, routes, the
 * activity stack), and after the user has agreed to the privacy statement the SDKs that handle the
 * user's data.
 */
public class CustomApplication extends Application {
    /** Set when the IM server kicks this device out; Home then sends the user to log in again. */
    public static boolean isShowKODialog;
    /** Set when the IM server refuses automatic login; Home then sends the user to log in again. */
    public static boolean isWontAutoLogin;

    @Override
    public void onCreate() {
        super.onCreate();
        // Utils is set up first, so code that calls Utils.getApp during the later steps already
        // has the application.
        Utils.init(this);
        // The server address: the build's setting, or the one this run is pointed at.
        HttpManager.getInstance().init(this, System.getProperty("server.url", getString(R.string.server_url)));
        TheRouter.init(this);
        // Routes and the interceptor are registered only after TheRouter.init has run.
        RouteInitializer.registerRoutes();
        RouterHelper.registerInterceptor();
        registerActivityLifecycleCallbacks(new ActivityTracker());
        ThemeKt.initDefAppTheme(this);
        // A missing flag reads as false, so a fresh install starts without the personal-data SDKs;
        // the cast expects the stored value to be a Boolean.
        if ((boolean) MmkvUtils.getSharedData(this, "sp1", false)) {
            initSensitiveDataConfig();
        }
    }

    /**
     * Starts what handles the user's data, once the privacy statement is agreed.
     */
    public void initSensitiveDataConfig() {
        SessionHelper.init(this);
        MiniAppLauncher.initSdk(this);
        MiniAppLauncher.registerModule(this);
    }

    /**
     * Mirrors the activity lifecycle into ActivityStack: an activity is pushed on create, marked
     * current on resume and removed on destroy, while the other stages are ignored.
     */
    private static class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            ActivityStack.getInstance().push(activity);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // Only a resume updates the current activity, so after a pause it still names the
            // paused one until another activity resumes.
            ActivityStack.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            ActivityStack.getInstance().removeActivity(activity);
        }
    }
}
