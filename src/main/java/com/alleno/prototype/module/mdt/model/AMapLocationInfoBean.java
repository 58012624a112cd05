/*
 * Carries a location fix with its error code and text. The fields are private with no accessors,
 * so only reflection can set or read them.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * The location returned to a page, read from the keys of AMapLocation.toStr().
 */
public class AMapLocationInfoBean {
    private double latitude;
    private double longitude;
    private float accuracy;
    private String provider;
    private long time;
    private String address;
    private int errorCode;
    private String errorInfo;
}
