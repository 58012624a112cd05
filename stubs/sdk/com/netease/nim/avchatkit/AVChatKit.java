/* Stand-in for the NetEase NIM AV kit (com.netease.nim.avchatkit), which no registry serves. */
package com.netease.nim.avchatkit;

import com.netease.nimlib.sdk.NimStore;

public final class AVChatKit {
    private AVChatKit() {
    }

    public static String getAccount() {
        return NimStore.account();
    }
}
