/*
 * Serializable so it can travel in an Intent extra or in fragment arguments. The title bar and
 * back icon default to shown. Each setter returns this, so calls chain, as in new
 * HybridActivityParams().setUrl(url).
 */
package com.alleno.prototype.module.mdt.model;

import java.io.Serializable;

/**
 * What a web screen shows: the page address, and whether it has a title bar and a back icon.
 */
public class HybridActivityParams implements Serializable {
    private String url;
    private boolean hasTitleBar = true;
    private boolean hasBackIcon = true;

    public String getUrl() {
        return url;
    }

    public HybridActivityParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public boolean isHasTitleBar() {
        return hasTitleBar;
    }

    public HybridActivityParams setHasTitleBar(boolean hasTitleBar) {
        this.hasTitleBar = hasTitleBar;
        return this;
    }

    public boolean isHasBackIcon() {
        return hasBackIcon;
    }

    public HybridActivityParams setHasBackIcon(boolean hasBackIcon) {
        this.hasBackIcon = hasBackIcon;
        return this;
    }
}
