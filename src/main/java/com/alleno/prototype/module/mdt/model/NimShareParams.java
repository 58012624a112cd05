/*
 * Read-only: the share card content, plus the int session type and the id of the chat that
 * receives it.
 */
package com.alleno.prototype.module.mdt.model;

import com.netease.nim.uikit.business.session.extension.ShareAttachment;

/**
 * A share card a page sends into a chat.
 */
public class NimShareParams {
    private ShareAttachment content;
    private int sessionType;
    private String sessionId;

    public ShareAttachment getContent() {
        return content;
    }

    public int getSessionType() {
        return sessionType;
    }

    public String getSessionId() {
        return sessionId;
    }
}
