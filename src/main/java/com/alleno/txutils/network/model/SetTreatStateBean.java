/*
 * Read-only wrapper for that state; status reads 0, offline, until it is filled.
 */
package com.alleno.txutils.network.model;

/**
 * The doctor's consultation state: 1 online, 0 offline.
 */
public class SetTreatStateBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
