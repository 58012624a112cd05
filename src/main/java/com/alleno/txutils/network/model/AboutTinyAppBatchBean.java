/*
 * A read-only holder filled from the server. version_code is a long, so it takes values past the
 * int range.
 */
package com.alleno.txutils.network.model;

/**
 * A released mini program: id, name, package address and version code.
 */
public class AboutTinyAppBatchBean {
    private String app_id;
    private String app_name;
    private String url;
    private long version_code;

    public String getApp_id() {
        return app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getUrl() {
        return url;
    }

    public long getVersion_code() {
        return version_code;
    }
}
