/*
 * Read-only pair of strings with no setters of its own; each is null when not given.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * A mini program to open, and its first page.
 */
public class StartMicroAppParam {
    private String appId;
    private String indexPage;

    public String getAppId() {
        return appId;
    }

    public String getIndexPage() {
        return indexPage;
    }
}
