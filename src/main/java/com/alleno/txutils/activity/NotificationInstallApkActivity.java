/*
 * Has no screen of its own. onCreate reads the path from the intent, passes it to the installer
 * only when it is present, and finishes at once either way.
 */
package com.alleno.txutils.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;

/** Opened from the update notification: installs the downloaded APK ("apk_path"), if there is one yet. */
public class NotificationInstallApkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("apk_path");
        if (!TextUtils.isEmpty(path)) AppUtils.installApp(path);
        finish();
    }
}
