/*
 * Immutable value for one schedule row: the constructor sets all three strings once, and
 * ScheduleAdapter only reads them.
 */
package com.alleno.prototype.module.schedule.model;

/** One day of the duty schedule: the day label and the morning and afternoon duties. */
public class Schedule {
    private final String week;
    private final String top;
    private final String bottom;

    public Schedule(String week, String top, String bottom) {
        this.week = week;
        this.top = top;
        this.bottom = bottom;
    }

    public String getWeek() {
        return week;
    }

    public String getTop() {
        return top;
    }

    public String getBottom() {
        return bottom;
    }
}
