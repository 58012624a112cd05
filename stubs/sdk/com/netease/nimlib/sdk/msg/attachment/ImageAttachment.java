/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves. */
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment implements MsgAttachment {
    private final String url;

    public ImageAttachment(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
