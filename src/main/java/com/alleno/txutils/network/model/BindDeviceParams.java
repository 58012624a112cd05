/*
 * It has only setters. Unset strings stay null and is_notify stays false until set.
 */
package com.alleno.txutils.network.model;

import java.util.List;

/** Body of a bind request: this device, whether to notify, and the devices to unbind for it. */
public class BindDeviceParams {
    private String user_id;
    private String device_id;
    private String device_name;
    private String device_version;
    private boolean is_notify;
    /**
     * The list is kept as given, not copied, so later changes to the caller's list show in the
     * body.
     */
    private List<String> unbinding_device_ids;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public void setIs_notify(boolean is_notify) {
        this.is_notify = is_notify;
    }

    public void setUnbinding_device_ids(List<String> unbinding_device_ids) {
        this.unbinding_device_ids = unbinding_device_ids;
    }
}
