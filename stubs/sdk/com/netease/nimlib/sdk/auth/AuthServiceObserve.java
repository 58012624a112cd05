/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public interface AuthServiceObserve {
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
