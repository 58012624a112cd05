/*
 * A getter-only holder; sdkAppId stays a string, so it must be parsed wherever a number is needed.
 */
package com.alleno.ccvideolibrary.network.model;

/**
 * The meeting service login of the current user: user id, app id (decimal) and signature.
 */
public class CommonVideoParam {
    private String userId;
    private String sdkAppId;
    private String userSig;

    public String getUserId() {
        return userId;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public String getUserSig() {
        return userSig;
    }
}
