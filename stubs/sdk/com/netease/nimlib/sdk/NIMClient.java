/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves: entry point over the one in-process store (NimStore). */
package com.netease.nimlib.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public final class NIMClient {
    private static boolean notificationOn = true;
    private static Context appContext;
    private static SDKOptions sdkOptions;

    private NIMClient() {
    }

    /** Starts its log under the options' storage root; logs in at once when the app already holds an account and token. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        appContext = context.getApplicationContext();
        sdkOptions = options;
        File log = new File(options.sdkStorageRootPath, "log/nim_sdk.log");
        log.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(log, true)) {
            out.write("init " + (info == null ? "" : info.getAccount()) + "\n");
        } catch (IOException ignored) {
        }
        if (info != null) getService(AuthService.class).login(info);
    }

    public static <T> T getService(Class<T> service) {
        return service.cast(Services.ALL.get(service));
    }

    public static StatusCode getStatus() {
        synchronized (NimStore.class) {
            return NimStore.status;
        }
    }

    public static void toggleNotification(boolean on) {
        notificationOn = on;
    }

    /** A received message, while notifications are on: a status-bar notification whose tap opens the options' entrance. */
    static void notifyReceived(IMMessage message, String sender) {
        StatusBarNotificationConfig config = sdkOptions == null ? null : sdkOptions.statusBarNotificationConfig;
        // Of the notification config, only notificationEntrance is read. Ring, vibrate and the
        // other settings the SDK honours have no effect here.
        if (!notificationOn || config == null || config.notificationEntrance == null) return;
        Intent tap = new Intent(appContext, config.notificationEntrance).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(Collections.singletonList(message)));
        int id = message.getSessionId().hashCode();
        NotificationManager manager = appContext.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("nim_message", "消息", NotificationManager.IMPORTANCE_HIGH));
        manager.notify(id, new Notification.Builder(appContext, "nim_message")
                .setSmallIcon(appContext.getApplicationInfo().icon)
                .setContentTitle(sender)
                .setContentText(message.getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(appContext, id, tap, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
