/*
 * One read-only string, routes_url, holding either a native route or an http address.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * A native route or http address a page opens.
 */
public class RouterParam {
    private String routes_url;

    public String getRoutes_url() {
        return routes_url;
    }
}
