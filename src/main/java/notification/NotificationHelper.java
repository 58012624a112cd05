/*
 * Holds the app's notification helpers; prepareChannel() is a guard to call before a channel is
 * registered.
 */
package notification;

import android.app.NotificationManager;

import com.blankj.utilcode.util.Utils;

/**
 * The app's notification helper.
 */
public class NotificationHelper {
    /**
     * Checks that the system offers the notification service a channel is registered with next;
     * throws IllegalStateException when it does not.
     */
    public static void prepareChannel() {
        // getSystemService(Class) answers null when the system has no such service for the
        // application context.
        if (Utils.getApp().getSystemService(NotificationManager.class) == null) {
            throw new IllegalStateException("no notification service");
        }
    }
}
