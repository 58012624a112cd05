/*
 * A single public field, read and written directly without accessors.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * The number a page dials.
 */
public class MakePhoneCallParams {
    public String phone;
}
