/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves: entry point over the one in-process store (NimStore). */
package com.netease.nimlib.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NIMClient {
    private static boolean notificationOn = true;

    private NIMClient() {
    }

    /** Starts its log under the options' storage root; logs in at once when the app already holds an account and token. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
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
}
