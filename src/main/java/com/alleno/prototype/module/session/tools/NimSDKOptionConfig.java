package com.alleno.prototype.module.session.tools;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;

/**
 * The IM SDK's options: its files (logs included) live in the app's external files folder.
 */
public class NimSDKOptionConfig {
    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = context.getExternalFilesDir(null) + "/nim";
        return options;
    }
}
