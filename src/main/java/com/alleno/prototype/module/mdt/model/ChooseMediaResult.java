/*
 * A write-only result: setters fill the path, duration and size to send back to the page, and
 * nothing here reads them.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * A picked video returned to a page: its path, duration (ms) and size (bytes).
 */
public class ChooseMediaResult {
    private String tempFilePath;
    private long duration;
    private long size;

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
