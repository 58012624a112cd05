/* Stand-in for the Tencent TUICore login (com.tencent.qcloud.tuicore), which no registry serves here: no IM
   server, so a login with an app id, user id and signature succeeds and the user is kept until logout. */
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qcloud.tuicore.interfaces.TUICallback;

public class TUILogin {
    public static final int ERR_INVALID_PARAMETERS = 6017;
    private static String userId;

    public static synchronized void login(Context context, int sdkAppId, String userId, String userSig, TUICallback callback) {
        // Any non-empty userSig passes here; in the Tencent SDK the server checks it and rejects a
        // bad one.
        if (sdkAppId <= 0 || TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            if (callback != null) callback.onError(ERR_INVALID_PARAMETERS, "invalid sdkAppId, userId or userSig");
            return;
        }
        TUILogin.userId = userId;
        if (callback != null) callback.onSuccess();
    }

    public static synchronized void logout(TUICallback callback) {
        userId = null;
        if (callback != null) callback.onSuccess();
    }

    public static String getUserId() {
        return userId;
    }

    public static boolean isUserLogined() {
        return userId != null;
    }
}
