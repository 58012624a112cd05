/*
 * Read-only code, name and patient count, plus a dept_show flag that starts false and is the only
 * field with a setter.
 */
package com.alleno.prototype.module.patient.model;

/** A department with its count of patients; dept_show is set on the client for the list rows. */
public class Dept {
    private String dept_code;
    private String dept_name;
    /**
     * patient_count is 0 when not given.
     */
    private int patient_count;
    private boolean dept_show;

    public String getDept_code() {
        return dept_code;
    }

    public String getDept_name() {
        return dept_name;
    }

    public int getPatient_count() {
        return patient_count;
    }

    public boolean isDept_show() {
        return dept_show;
    }

    public void setDept_show(boolean dept_show) {
        this.dept_show = dept_show;
    }
}
