/*
 * Read-only: url covers the browser case, while appId, path and envVersion together describe a
 * mini program.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * A browser URL or a WeChat mini program (app id, path, env version) a page opens.
 */
public class MiniProgramParams {
    private String url;
    private String appId;
    private String path;
    private String envVersion;

    public String getUrl() {
        return url;
    }

    public String getAppId() {
        return appId;
    }

    public String getPath() {
        return path;
    }

    public String getEnvVersion() {
        return envVersion;
    }
}
