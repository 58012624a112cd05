/*
 * A read-only holder of one device. Being Serializable, it can go whole into an Intent or Bundle.
 * Its times stay strings, as the server sent them.
 */
package com.alleno.txutils.network.model;

import java.io.Serializable;

/** A device bound to the account, as the device list returns it. */
public class DeviceInfo implements Serializable {
    private String device_id;
    private String device_name;
    private String device_version;
    private String update_time;
    private String create_time;

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_version() {
        return device_version;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getCreate_time() {
        return create_time;
    }
}
