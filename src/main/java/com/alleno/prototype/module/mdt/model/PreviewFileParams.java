/*
 * Read-only: the document's address and the name shown for it.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * A document a page previews.
 */
public class PreviewFileParams {
    private String url;
    private String name;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
