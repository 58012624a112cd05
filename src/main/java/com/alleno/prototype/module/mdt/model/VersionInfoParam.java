/*
 * Write-only holder: the client fills the app and device fields through setters. There are no
 * getters, so the values leave only through something that reads the fields directly, such as a
 * field-based serializer.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * The app and device a page runs in.
 */
public class VersionInfoParam {
    private String app_name;
    private String version_code;
    private String version_name;
    private String device_id;
    private String device_name;
    private String device_version;
    /**
     * system is a free string like the others, and nothing here checks its form.
     */
    private String system;

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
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

    public void setSystem(String system) {
        this.system = system;
    }
}
