/*
 * Keeps the app in the foreground with a silent notification while the screen is shared. Callers
 * use start and stop with any Context. The first start creates the service, and onCreate builds
 * the notification, registers its channel and calls startForeground. stop ends the service and its
 * foreground state. Binding is not supported.
 */
package com.alleno.txutils.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import notification.NotificationHelper;

import com.blankj.utilcode.util.StringUtils;
import com.alleno.txutils.R;

public class ScreenShareService extends Service {

    /**
     * startService creates the service only if it is not already running, so repeated calls do not
     * run onCreate or post the notification again.
     */
    public static void start(Context activity) {
        Intent intent = new Intent(activity, ScreenShareService.class);
        activity.startService(intent);
    }

    public static void stop(Context activity) {
        Intent intent = new Intent(activity, ScreenShareService.class);
        activity.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showForegroundNotification();
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    public void showForegroundNotification() {
        // All work is limited to API 26 and above, where channels exist, so older devices get no
        // foreground notification. Any exception is swallowed, and the service then keeps running
        // without foreground state.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent rightIntent = new Intent(this, ScreenShareService.class);
                PendingIntent pIntent;
                // API 31 and above require an explicit mutability flag, so FLAG_IMMUTABLE is
                // passed; older versions pass 0. Tapping the notification delivers this intent to
                // the same service again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pIntent = PendingIntent.getService(this, 0, rightIntent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pIntent = PendingIntent.getService(this, 0, rightIntent, 0);
                }

                // The channel id here must equal the id of the channel created below, because
                // startForeground posts the notification to that channel.
                Notification notification = new NotificationCompat.Builder(this,
                        "com.alleno.zsghyy_hospital_edu.MediaService")
                        .setSilent(true)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_eye_open))
                        .setSmallIcon(R.drawable.ic_eye_open)
                        .setContentTitle(StringUtils.getString(R.string.app_name))
                        .setContentText("正在共享屏幕")
                        .setContentIntent(pIntent)
                        .build();
                NotificationHelper.prepareChannel();
                // Running this on every onCreate is harmless, since creating a channel whose id
                // already exists keeps the existing channel.
                NotificationChannel mServiceChannel = new NotificationChannel("com.alleno.zsghyy_hospital_edu.MediaService",
                        "com.alleno.zsghyy_hospital_edu.channel_media_service",
                        NotificationManager.IMPORTANCE_DEFAULT);
                mServiceChannel.setDescription("com.alleno.zsghyy_hospital_edu.channel_media_service_desc");
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(mServiceChannel);
                // The notification id passed to startForeground must be non-zero.
                startForeground(1, notification);
            }
        } catch (Exception e) {
            // 前台通知显示失败时忽略
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through start
        // and stop.
        return null;
    }
}
