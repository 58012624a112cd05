/*
 * A getter-only pair of strings; source tells which kind of client the token belongs to.
 */
package com.alleno.ccvideolibrary.network.model;

/**
 * A device of the other side in a conversation: its client (WXMINI, APP, H5, ...) and device token.
 */
public class HcDeviceToken {
    private String source;
    private String token;

    public String getSource() {
        return source;
    }

    public String getToken() {
        return token;
    }
}
