/*
 * Builds fresh SDK options on each call and changes only the storage root and the notification
 * settings; everything else keeps the SDK's defaults.
 */
package com.alleno.prototype.module.session.tools;

import android.content.Context;

import com.alleno.prototype.module.personal.activity.RouterActivity;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The IM SDK's options: its files (logs included) live in the app's external files folder, and a
 * tap on a message notification opens RouterActivity.
 */
public class NimSDKOptionConfig {
    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = context.getExternalFilesDir(null) + "/nim";
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        // A new StatusBarNotificationConfig is created first so that the entrance activity can be
        // set on it.
        options.statusBarNotificationConfig.notificationEntrance = RouterActivity.class;
        return options;
    }
}
