/*
 * Read-only: the message text and a duration in milliseconds, both set from outside.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * Text and duration (ms) of a toast or loading view.
 */
public class LoadingParams {
    private String msg;
    private long duration;

    public String getMsg() {
        return msg;
    }

    public long getDuration() {
        return duration;
    }
}
