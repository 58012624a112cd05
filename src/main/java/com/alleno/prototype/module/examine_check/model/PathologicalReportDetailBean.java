/*
 * Detail reply for one pathological report, fetched by id when a row is tapped.
 * ReportQueryActivity joins its five strings into the dialog text in field order.
 */
package com.alleno.prototype.module.examine_check.model;

/** The full text of one pathological report. */
public class PathologicalReportDetailBean {
    private String specimen;
    private String report_content;
    private String diagnosis;
    private String report_doctor_name;
    private String report_time;

    public String getSpecimen() {
        return specimen;
    }

    public String getReport_content() {
        return report_content;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getReport_doctor_name() {
        return report_doctor_name;
    }

    public String getReport_time() {
        return report_time;
    }
}
