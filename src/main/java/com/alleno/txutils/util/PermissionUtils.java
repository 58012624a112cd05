/*
 * Wraps utilcode's PermissionUtils in a small builder: permission or request creates a Request,
 * explain and callback fill it, and request or start runs it. The Request shows the explanation as
 * a toast, asks utilcode for the permissions, and relays utilcode's granted or denied answer to
 * the app's own PermissionCallback.
 */
package com.alleno.txutils.util;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Asks for runtime permissions (over utilcode's PermissionUtils) and reports granted or denied.
 */
public class PermissionUtils {
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static boolean hasPermission(String permission) {
        return com.blankj.utilcode.util.PermissionUtils.isGranted(permission);
    }

    public static Request permission(String... permissions) {
        return new Request(permissions);
    }

    /**
     * Same as permission; both return a fresh Request.
     */
    public static Request request(String... permissions) {
        return new Request(permissions);
    }

    public static class Request {
        private final String[] permissions;
        private String explanation;
        /**
         * May stay null, in which case the relayed results are dropped.
         */
        private PermissionCallback callback;

        Request(String[] permissions) {
            this.permissions = permissions;
        }

        /**
         * What the permission is for, shown when the user is asked.
         */
        public Request explain(String explanation) {
            this.explanation = explanation;
            return this;
        }

        public Request callback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public Request setCallback(PermissionCallback callback) {
            return callback(callback);
        }

        public void request() {
            // The toast appears only when an explanation was set and some requested permission is
            // not yet granted, so a repeat request for granted permissions stays silent.
            if (explanation != null && !com.blankj.utilcode.util.PermissionUtils.isGranted(permissions)) {
                ToastUtils.showLong(explanation);
            }
            com.blankj.utilcode.util.PermissionUtils.permission(permissions)
                    .callback(new com.blankj.utilcode.util.PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            if (callback != null) callback.onGranted();
                        }

                        @Override
                        public void onDenied() {
                            if (callback != null) callback.onDenied();
                        }
                    }).request();
        }

        /**
         * start and request do the same thing; either may be called once the Request is set up.
         */
        public void start() {
            request();
        }
    }
}
