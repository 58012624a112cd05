/*
 * No setters, so both fields keep their constructor values. toJsonString passes the whole object
 * to JsonHelper.
 */
package com.alleno.txutils.network.model;

import com.alleno.txutils.util.JsonHelper;

/**
 * A code (0 success) and message returned to a web page.
 */
public class CommonHybridResult {
    private int code;
    private String message;

    public CommonHybridResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String toJsonString() {
        return JsonHelper.toJson(this);
    }
}
