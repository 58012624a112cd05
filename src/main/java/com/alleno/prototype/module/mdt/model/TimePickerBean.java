/*
 * Read-only picker request. mode is an int that defaults to 0, which falls in the "else both"
 * case, and the date bounds stay strings exactly as given.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * A time picker a page asks for: mode (1 date, 2 time, else both), bounds and first value.
 */
public class TimePickerBean {
    private int mode;
    private String minDate;
    private String maxDate;
    private String beginDate;

    public int getMode() {
        return mode;
    }

    public String getMinDate() {
        return minDate;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public String getBeginDate() {
        return beginDate;
    }
}
