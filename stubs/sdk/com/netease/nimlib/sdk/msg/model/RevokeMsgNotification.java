/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves: a message its sender took back. */
package com.netease.nimlib.sdk.msg.model;

public class RevokeMsgNotification {
    private final IMMessage message;
    private final String revokeAccount;

    public RevokeMsgNotification(IMMessage message, String revokeAccount) {
        this.message = message;
        this.revokeAccount = revokeAccount;
    }

    public IMMessage getMessage() { return message; }
    public String getRevokeAccount() { return revokeAccount; }
}
