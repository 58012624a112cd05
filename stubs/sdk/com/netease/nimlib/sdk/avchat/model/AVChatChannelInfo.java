/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves: a created room. */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatChannelInfo {
    private final long timetagMs;

    public AVChatChannelInfo(long timetagMs) {
        this.timetagMs = timetagMs;
    }

    public long getTimetagMs() {
        return timetagMs;
    }
}
