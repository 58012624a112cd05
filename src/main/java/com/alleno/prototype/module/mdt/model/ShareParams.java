/*
 * Read-only holder of share request fields that are filled from outside. Each getter returns its
 * field unchanged, and any field not given stays null.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * What a page shares to WeChat: text, a web page or a mini program, and where.
 */
public class ShareParams {
    private String text;
    private String webUrl;
    private String title;
    private String thumbUrl;
    private String description;
    private String wxMiniPath;
    private String wxMiniUserName;
    /**
     * shareMedia is a plain string, so whoever reads it decides which values it accepts.
     */
    private String shareMedia;

    public String getText() {
        return text;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getWxMiniPath() {
        return wxMiniPath;
    }

    public String getWxMiniUserName() {
        return wxMiniUserName;
    }

    public String getShareMedia() {
        return shareMedia;
    }
}
