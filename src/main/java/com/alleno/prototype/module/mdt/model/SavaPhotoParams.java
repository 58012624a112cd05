/*
 * Read-only: either an image URL or its Base64 text, each read by its own getter.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * An image a page saves, by URL or as Base64.
 */
public class SavaPhotoParams {
    private String url;
    private String base64;

    public String getUrl() {
        return url;
    }

    public String getBase64() {
        return base64;
    }
}
