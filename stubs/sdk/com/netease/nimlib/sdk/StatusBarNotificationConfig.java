/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves: the status-bar notification settings. */
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    /** Opened by a tap on a message notification, with the messages in "com.netease.nim.EXTRA.NOTIFY_CONTENT". */
    public Class<? extends Activity> notificationEntrance;
}
