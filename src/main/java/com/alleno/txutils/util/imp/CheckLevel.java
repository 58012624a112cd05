/*
 * Three outcomes in rising order of risk, with ordinals 0 to 2.
 */
package com.alleno.txutils.util.imp;

/**
 * How safe the environment check found the device.
 */
public enum CheckLevel {
    SAFE, WARN, UNSAFE
}
