/*
 * Holds only a sign string, filled from the server and read through getSign.
 */
package com.alleno.txutils.network.model;

/**
 * The signature the video service login takes.
 */
public class CommonVideoParams {
    private String sign;

    public String getSign() {
        return sign;
    }
}
