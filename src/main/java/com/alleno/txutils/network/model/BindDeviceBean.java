/*
 * A read-only holder whose field names match the server's keys. Each getter returns what the
 * answer carried, or null if the key was absent.
 */
package com.alleno.txutils.network.model;

/** A device already bound to the account, offered for unbinding when a bind request is refused. */
public class BindDeviceBean {
    private String device_id;
    private String device_name;
    private String device_version;

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_version() {
        return device_version;
    }
}
