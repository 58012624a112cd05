/*
 * Offers only a getter; nothing in this class assigns extra, which starts out as null.
 */
package com.alleno.prototype.module.session.model;

/**
 * The outer layer of a system notice's extra; its own extra is JSON text again.
 */
public class SystemNotify {
    private String extra;

    public String getExtra() {
        return extra;
    }
}
