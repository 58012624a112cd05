/*
 * List row for one pathological report. Its id is sent to fetch the full report; the summary
 * fields here are for the row itself.
 */
package com.alleno.prototype.module.examine_check.model;

/** A pathological report of a patient as a list row; print_status 1 = printed. */
public class PathologicalReportBean {
    private String id;
    private String report_time;
    private String report_doctor_name;
    private String report_content;
    private int print_status;

    public String getId() {
        return id;
    }

    public String getReport_time() {
        return report_time;
    }

    public String getReport_doctor_name() {
        return report_doctor_name;
    }

    public String getReport_content() {
        return report_content;
    }

    public int getPrint_status() {
        return print_status;
    }
}
