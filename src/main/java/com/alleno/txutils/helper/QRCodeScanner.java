/*
 * Runs a one-shot QR scan behind a camera permission request and hands the decoded text to the
 * caller's callback. startScan stores the callback in a static field and asks for camera
 * permission. When permission is granted, it opens a transparent UtilsTransActivity driven by a
 * single delegate. The delegate's onCreated launches CustomCaptureActivity with request code 2001.
 * Its onActivityResult closes the transparent host, reads the result extras, calls the stored
 * callback and then clears it.
 */
package com.alleno.txutils.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.alleno.txutils.qrcode.CustomCaptureActivity;
import com.alleno.txutils.util.PermissionUtils;

public class QRCodeScanner {

    /**
     * Shared by every scan, so a second startScan before the first result arrives replaces the
     * first caller's callback.
     */
    private static ResultCallback listener;

    public static void startScan(ResultCallback listener_) {
        listener = listener_;

        PermissionUtils.permission(Manifest.permission.CAMERA).explain("用于扫一扫。").callback(new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                ScannerActivityImpl.start();
            }

            @Override
            public void onDenied() {

            }
        }).request();

    }


    public interface ResultCallback {
        void onResult(String code);
    }


    static ResultCallback getListener() {
        return listener;
    }

    private static final class ScannerActivityImpl extends UtilsTransActivity.TransActivityDelegate {

        /**
         * One delegate, built in the static initializer, is reused for every launch.
         */
        private static ScannerActivityImpl INSTANCE;

        static {
            INSTANCE = new ScannerActivityImpl();
        }

        static void start() {
            launchActivity();
        }

        private static void launchActivity() {
            UtilsTransActivity.start(INSTANCE);
        }

        @Override
        public void onActivityResult(@NonNull UtilsTransActivity activity, int requestCode, int resultCode, Intent data) {
            super.onActivityResult(activity, requestCode, resultCode, data);
            activity.finish();

            // 2001 must match the request code passed at launch in onCreated; a cancelled scan or
            // any other request code skips the callback.
            if (Activity.RESULT_OK == resultCode && 2001 == requestCode) {
                if (data != null) {

                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // result_type: 1 = scanned successfully, 2 = failed
                        if (bundle.getInt("result_type") == 1) {
                            String result = bundle.getString("result_data");
                            getListener().onResult(result);
                        } else if (bundle.getInt("result_type") == 2) {
                            // A failed scan reaches the caller as an empty string, so callers must
                            // treat "" as failure.
                            getListener().onResult("");
                        }
                    }

                }
            }
            // Cleared after every result, including cancellation, so each stored callback fires at
            // most once.
            listener = null;
        }

        @Override
        public void onCreated(@NonNull UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            CustomCaptureActivity.start(activity, 2001);
        }

    }

}
