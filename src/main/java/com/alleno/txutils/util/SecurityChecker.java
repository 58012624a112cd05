/*
 * Runs environment checks on an IO thread and reacts to the result once it returns.
 * checkAppEnvironment tests in a fixed order: APK signature, root, ADB, a hooking framework, an
 * attached debugger, developer settings, emulator. The first hit decides a CheckLevel and a
 * message. UNSAFE shows SafeTipDialog directly; WARN goes through dispatchResult and
 * runInBackground to a dialog on the UI thread. That dialog's exit button ends the process, and
 * its confirm button, a SafeDialogClickListener, dismisses it and passes level and message to the
 * caller's callback.
 */
package com.alleno.txutils.util;

import android.content.Context;
import android.os.Debug;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.alleno.txutils.R;
import com.alleno.txutils.util.imp.CheckLevel;
import com.alleno.txutils.widget.DialogBuilder;

import java.lang.reflect.Field;

import app.dialog.SafeTipDialog;
import safety.SafeCheckCallback;

public class SecurityChecker {

    public static void showSafetyDialog(Context context, String message,SafeCheckCallback callback, CheckLevel level) {
        showDialog(context, message, callback, level);
    }

    /**
     * Entry point for SafeDialogClickListener.onClick; forwards to handleConfirm.
     */
    public static void invokeCallback(SafeCheckCallback callback, CheckLevel level, String message, DialogBuilder dialogBuilder, View view) {
        handleConfirm(callback, level, message, dialogBuilder, view);
    }

    static void dispatchResult(Context context,CheckLevel CheckLevel,String message,SafeCheckCallback callback) {
        runInBackground(context,CheckLevel,message,callback);
    }

    public static void checkEnvironment(Context context) {
        // Same check with no callback, so confirming a WARN dialog only dismisses it.
        checkAppEnvironment(context,null);
    }

    public static void checkAppEnvironment(Context context, @Nullable SafeCheckCallback callback) {
        // Captured so onSuccess can log how many milliseconds the whole background check took.
        long startTime = TimeUtils.getNowMills();
        // 耗时操作
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Pair<CheckLevel, String>>() {
            @Override
            public Pair<CheckLevel, String> doInBackground() {
                // 验证签名
                try {
                    // Every branch returns, so only the first failing check is reported; an
                    // exception from any check maps to UNSAFE with the runtime message.
                    if (!SignatureVerifier.verifySignature()) {
                        return Pair.create(CheckLevel.UNSAFE, com.blankj.utilcode.util.StringUtils.getString(R.string.tip_safe_sign));
                    } else {
                        if (com.blankj.utilcode.util.DeviceUtils.isDeviceRooted()) {
                            return Pair.create(CheckLevel.UNSAFE, com.blankj.utilcode.util.StringUtils.getString(R.string.tip_safe_root));
                        } else {
                            if (com.blankj.utilcode.util.DeviceUtils.isAdbEnabled()) {
                                return Pair.create(CheckLevel.UNSAFE, com.blankj.utilcode.util.StringUtils.getString(R.string.tip_safe_usb));
                            } else {
                                if (detectXposed()) {
                                    // disableXposedHooks is tried before reporting, but the result
                                    // is UNSAFE either way.
                                    disableXposedHooks();
                                    return Pair.create(CheckLevel.UNSAFE, com.blankj.utilcode.util.StringUtils.getString(R.string.tip_safe_runtime));
                                } else {
                                    // With a debugger attached, the developer-settings and
                                    // emulator checks are skipped and the code falls through to
                                    // the UNSAFE result below.
                                    if (!Debug.isDebuggerConnected()) {
                                        if (com.blankj.utilcode.util.DeviceUtils.isDevelopmentSettingsEnabled()) {
                                            return Pair.create(CheckLevel.WARN, com.blankj.utilcode.util.StringUtils.getString(R.string.tip_safe_dev_setting));
                                        } else if (com.blankj.utilcode.util.DeviceUtils.isEmulator()) {
                                            // The message returned with SAFE here is never shown,
                                            // because onSuccess() ignores SAFE results.
                                            return Pair.create(CheckLevel.SAFE, com.blankj.utilcode.util.StringUtils.getString(R.string.tip_safe_emulator));
                                        } else {
                                            return Pair.create(CheckLevel.SAFE, "");
                                        }
                                    }
                                    return Pair.create(CheckLevel.UNSAFE, com.blankj.utilcode.util.StringUtils.getString(R.string.tip_safe_runtime));
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    return Pair.create(CheckLevel.UNSAFE, com.blankj.utilcode.util.StringUtils.getString(R.string.tip_safe_runtime));
                }
            }

            @Override
            public void onSuccess(Pair<CheckLevel, String> pair) {
                long endTime = TimeUtils.getNowMills();
                LogUtils.iTag("safe","checkAPPEnv 耗时：" + (endTime - startTime));
                CheckLevel first = pair.first;
                String second = pair.second;
                // SAFE does nothing. WARN opens the confirm/exit dialog with the caller's callback.
                // UNSAFE shows SafeTipDialog with 5 * 1000L = 5000 ms.
                if (first != CheckLevel.SAFE) {
                    if (first == CheckLevel.WARN) {
                        dispatchResult(context, first, second, callback);
                    } else if (first == CheckLevel.UNSAFE) {
                        // 不安全，直接提示
                        SafeTipDialog mDialog = new SafeTipDialog(second,5 * 1000L);
                        mDialog.show(false);
                    } else {
                        dispatchResult(context, first, second, callback);
                    }
                }
            }
        });
    }

    /**
     * Ends the app in steps: AppUtils.exitApp, then killing background processes, then killProcess
     * on this process and System.exit.
     */
    public static void exitApp() {
        com.blankj.utilcode.util.AppUtils.exitApp();
        com.blankj.utilcode.util.ProcessUtils.killAllBackgroundProcesses();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Uses two signals: the installer package is installed, or a frame of the bridge class appears
     * in the current call stack. The exception is thrown and caught only to capture a stack trace,
     * because when this code runs under the hooking framework its bridge class shows up among the
     * callers.
     */
    public static boolean detectXposed() {
        if (com.blankj.utilcode.util.AppUtils.isAppInstalled("de.robv.android.xposed.installer")) {
            return true;
        }
        try {
            throw new Exception("xx");
        } catch (Exception e) {
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                if (stackTraceElement.getClassName().contains("de.robv.android.xposed.XposedBridge")) {
                    return true;
                }
            }
            return false;
        }
    }


    private static void onExitClicked(DialogBuilder dialog, View v) {
        dialog.dismiss();
        exitApp();
    }

    /**
     * Dismisses the dialog first; a null callback, as from checkEnvironment, just closes it.
     */
    private static void handleConfirm(SafeCheckCallback callback, CheckLevel type, String message, DialogBuilder dialog, View view) {
        dialog.dismiss();
        if (callback != null) {
            callback.onResult(type, message);
        }
    }


    private static void showDialog(Context context,String message,SafeCheckCallback callback,CheckLevel level) {
        // The negative button dismisses the dialog and exits; the positive button wraps callback,
        // level and message in SafeDialogClickListener so onClick can forward them to
        // handleConfirm.
        DialogBuilder.build(context)
                .title(com.blankj.utilcode.util.StringUtils.getString(R.string.tip_safe_title))
                .message(message)
                .negativeBtn("退出应用", (dialog, v) -> onExitClicked(dialog, v))
                .positiveBtn("确认安全", new SafeDialogClickListener(callback, level, message))
                .show(false);
    }

    private static void runInBackground(Context context,CheckLevel level, String message, @Nullable SafeCheckCallback callback) {
        // Posts the dialog to the UI thread through ThreadUtils.runOnUiThread, since views have to
        // be created on the main thread.
        ThreadUtils.runOnUiThread(() -> showSafetyDialog(context, message, callback, level));
    }

    public static void disableXposedHooks() {
        String className = "de.robv.android.xposed.XposedBridge";
        String fieldName = "disableHooks";
        try {
            // Loads the bridge class through the system class loader and sets its static flag to
            // true by reflection; if the class or field is missing, or access fails, the exception
            // is dropped and nothing changes.
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            Class<?> clazz = classLoader.loadClass(className);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, Boolean.TRUE);
        } catch (Exception e) {
        }
    }

}
