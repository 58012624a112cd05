/*
 * Keeps a process-wide stack of activities for lookup and bulk finishing, plus a "current"
 * activity reference that callers set separately. Callers push activities as they appear and later
 * remove or finish them. Lookups scan the static Stack either from the oldest entry (by class, by
 * simple name) or from the newest (by class name). The stack is static while currentActivity lives
 * on the lazily created singleton, so callers reach both through getInstance(). isAppInBackground
 * does not use the stack; it asks ActivityManager about this package's process.
 */
package com.alleno.txutils.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Stack;

import app.logger.Logger2;

public class ActivityStack {
    /**
     * Elements are kept in push order, so lastElement() is the most recent push and index 0 is the
     * oldest.
     */
    private static  Stack<Activity> activityStack = new Stack();

    private static ActivityStack instance;
    private Activity currentActivity;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        // Creates the instance on the first call and returns that same object on every later call.
        if (instance == null)
            instance = new ActivityStack();
        return instance;
    }

    /**
     *
     * @param ctx  当前Activity的上下文对象
     */
    public static boolean isAppInBackground(Context ctx) {
        if (ctx != null) {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

            // Returns at the first process whose name equals the package name; when none matches,
            // or ctx is null, the method reports false (not in background).
            for (ActivityManager.RunningAppProcessInfo app : list) {
                if (app.processName.equals(ctx.getPackageName())) {
                    // Any importance other than IMPORTANCE_FOREGROUND, such as visible or service,
                    // counts as background.
                    if (app.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Logger2.log("处于后台");
                        return true;
                    } else {
                        Logger2.log("处于前台");
                        return false;
                    }
                }
            }
        }
        return false;

    }

    /**
     * 添加Activity
     */
    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack();
        }
        // Duplicates are kept, so pushing the same activity twice leaves two entries.
        activityStack.add(activity);
    }

    public Activity getTopActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        }
        // 获取栈顶的Activity
        return activityStack.lastElement();
    }

    public Activity getActivityByClass(Class<?> cls) {
        // Scans from the bottom, so with several instances of cls the oldest is returned; equality
        // of Class objects means a subclass does not match.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public Activity getActivityBySimpleName(String simpleName) {
        for (Activity activity : activityStack) {

            String activityName = activity.getClass().getSimpleName();
            // A simple name contains no dot, so lastIndexOf gives -1 and substring(0) keeps the
            // whole name.
            String shortActivityName = activityName.substring(activityName.lastIndexOf(".") + 1);
            if (TextUtils.equals(shortActivityName, simpleName)) {
                return activity;
            }
        }
        return null;
    }

    public Activity getActivityByName(Class<?> cls) {

        if (cls == null) {
            return null;
        }
        // Scans from the top, so the most recently pushed instance whose fully qualified class
        // name equals cls's is returned.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity currentActivity = activityStack.get(i);
            if (currentActivity.getClass().getName().equals(cls.getName())) {
                return currentActivity;
            }
        }
        return null;
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Stack.remove(Object) drops only the first matching entry before the activity is
            // finished.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    // 根据类的简单名称finish
    public void finishActivitiesBySimpleName(Class<?> cls) {
        // Counts down so removing index i does not shift the indices still to visit; every entry
        // whose simple name matches is finished, even if it comes from another package. cls must
        // not be null.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity currentActivity = activityStack.get(i);
            if (currentActivity.getClass().getSimpleName().equals(cls.getSimpleName())) {
                Activity activity = activityStack.get(i);
                activityStack.remove(i);
                activity.finish();
            }
        }
    }

    public void finishAllExcept(Class<?> cls) {
        if (cls == null) {
            return;
        }
        // Counts down for the same reason; each activity whose class name differs from cls is
        // finished and dropped, so all instances of cls remain.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity pActivity = activityStack.get(i);
            if (!pActivity.getClass().getName().equals(cls.getName())) {
                pActivity.finish();
                activityStack.remove(i);
            }

        }
    }

    /**
     * 获取当前Activity管理的引用
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void removeActivity(Activity activity) {
        if (activityStack != null && activityStack.contains(activity))
            activityStack.remove(activity);

    }

    public void setCurrentActivity(Activity activity) {
        // push and finishActivity never update this field; callers have to set it themselves.
        currentActivity = activity;
    }

}
