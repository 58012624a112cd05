/*
 * Read-only: target_id names the user or team called, and type is the kind of call; both are
 * strings.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * The user or team a page calls, and the call type.
 */
public class CallAVParams {
    private String target_id;
    private String type;

    public String getTarget_id() {
        return target_id;
    }

    public String getType() {
        return type;
    }
}
