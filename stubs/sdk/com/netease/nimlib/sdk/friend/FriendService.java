/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves: per-contact notify switch, kept in the store. */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;

public interface FriendService {
    boolean isNeedMessageNotify(String account);

    InvocationFuture<Void> setMessageNotify(String account, boolean notify);
}
