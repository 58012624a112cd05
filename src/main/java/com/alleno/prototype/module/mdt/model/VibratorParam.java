/*
 * Read-only duration held as a long; it defaults to 0 when not given.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * How long (ms) to vibrate.
 */
public class VibratorParam {
    private long milliseconds;

    public long getMilliseconds() {
        return milliseconds;
    }
}
