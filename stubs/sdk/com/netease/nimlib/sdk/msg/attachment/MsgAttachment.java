/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves: what a custom message carries. */
package com.netease.nimlib.sdk.msg.attachment;

import com.google.gson.Gson;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /**
     * The NIM interface leaves toJson abstract for each attachment to implement; this default
     * writes the object's fields with Gson and ignores send.
     */
    default String toJson(boolean send) {
        return new Gson().toJson(this);
    }
}
