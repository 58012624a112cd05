/*
 * Holds only the doctor's username, read through its getter.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * The doctor whose profile a page opens.
 */
public class HybridDoctorInfo {
    private String username;

    public String getUsername() {
        return username;
    }
}
