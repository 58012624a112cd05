/*
 * Parsed form of a notice's extra: two read-only strings, the message type and the id of the item
 * it refers to.
 */
package com.netease.nim.uikit.business.session.module.bean;

/**
 * The extra of a system notice: its message type ("approval..." for an application) and id.
 */
public class SystemNotifyExtra {
    private String messageType;
    private String id;

    public String getMessageType() {
        return messageType;
    }

    public String getId() {
        return id;
    }
}
