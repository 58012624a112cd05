/*
 * Server-filled row for one check, read by the check tab's adapter. All values, including the
 * time, are raw strings with no setters.
 */
package com.alleno.prototype.module.examine_check.model;

/** An imaging or other check of a patient with its findings. */
public class CheckResult {
    private String id;
    private String time;
    private String doctor_name;
    private String item_name;
    private String check_point;
    private String desc;
    private String diagnosis;

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getCheck_point() {
        return check_point;
    }

    public String getDesc() {
        return desc;
    }

    public String getDiagnosis() {
        return diagnosis;
    }
}
