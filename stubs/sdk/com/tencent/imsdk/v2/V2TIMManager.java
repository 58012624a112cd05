/* Stand-in for the Tencent IM SDK manager (com.tencent.imsdk.v2), which no registry serves here: keeps the
   profile of the user logged in through TUILogin. */
package com.tencent.imsdk.v2;

import com.tencent.qcloud.tuicore.TUILogin;

public class V2TIMManager {
    public static final int ERR_NOT_LOGGED_IN = 6014;
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private V2TIMUserFullInfo selfInfo;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (!TUILogin.isUserLogined()) {
            if (callback != null) callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        selfInfo = info;
        if (callback != null) callback.onSuccess();
    }

    public V2TIMUserFullInfo getSelfInfo() {
        return selfInfo;
    }
}
