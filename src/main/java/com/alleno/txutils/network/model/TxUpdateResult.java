/*
 * Read-only holder of the update offer; no field has a setter, so each keeps its default (null, 0
 * or false) until filled.
 */
package com.alleno.txutils.network.model;

/** The newest app version the server offers: name, number, notes, APK address and whether it is forced. */
public class TxUpdateResult {
    private String client_id;
    private String version;
    private int version_i;
    private String description;
    private String url;
    private boolean force_update;

    public String getClient_id() {
        return client_id;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The version as an int, which can be compared by size where the version text cannot.
     */
    public int getVersion_i() {
        return version_i;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce_update() {
        return force_update;
    }
}
