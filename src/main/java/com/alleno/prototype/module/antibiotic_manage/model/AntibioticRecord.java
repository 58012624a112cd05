/*
 * A read-only row of a drug order list. Its field names follow the server's snake_case keys, and
 * the list screens read them through getters.
 */
package com.alleno.prototype.module.antibiotic_manage.model;

/** An antibiotic or antibacterial order awaiting or past review: patient, drug, grade, status. */
public class AntibioticRecord {
    private String patient_name;
    private String in_hospital_sn;
    private String drug_name;
    private String grade;
    private String doctor_name;
    private String apply_time;
    private String status;

    public String getPatient_name() {
        return patient_name;
    }

    public String getIn_hospital_sn() {
        return in_hospital_sn;
    }

    public String getDrug_name() {
        return drug_name;
    }

    public String getGrade() {
        return grade;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getApply_time() {
        return apply_time;
    }

    public String getStatus() {
        return status;
    }
}
