/* Stand-in for the Tencent TUICore callback (com.tencent.qcloud.tuicore.interfaces), which no registry serves here. */
package com.tencent.qcloud.tuicore.interfaces;

public interface TUICallback {
    void onSuccess();

    void onError(int errorCode, String errorMessage);
}
