/*
 * Shows nothing itself. It launches the app's own package through AppUtils and then finishes, so
 * it leaves no screen of its own behind.
 */
package com.alleno.txutils.activity;

import android.app.Activity;
import android.os.Bundle;

import com.blankj.utilcode.util.AppUtils;

/**
 * Opened by the unread-count notification: brings the app to the front and closes.
 */
public class NotificationRouterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.launchApp(getPackageName());
        finish();
    }
}
