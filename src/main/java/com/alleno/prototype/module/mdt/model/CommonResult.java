/*
 * An immutable pair set once through the constructor; it has no getters or setters.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * A code (0 success, -1 failure) and message returned to a page.
 */
public class CommonResult {
    private int code;
    private String msg;

    public CommonResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
