/*
 * Read-only patient record made of strings filled from outside. It is Serializable so it can
 * travel in an intent extra, and getItemType gives the multi-item adapter its row type.
 */
package com.alleno.prototype.module.patient.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/** An in-hospital or discharged patient; a row of type 1 under a PatientTip in the discharged list. */
public class Patient implements Serializable, MultiItemEntity {
    private String in_hospital_sn;
    private String name;
    private String gender;
    /**
     * age is a String, so it is shown as given and never computed.
     */
    private String age;
    private String bed_no;
    private String dept_name;
    private String diagnosis;
    private String in_time;
    private String out_time;
    /**
     * user_id and im_id are the keys the chat record lookup is called with.
     */
    private String user_id;
    private String im_id;

    public String getIn_hospital_sn() {
        return in_hospital_sn;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getBed_no() {
        return bed_no;
    }

    public String getDept_name() {
        return dept_name;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getIn_time() {
        return in_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getIm_id() {
        return im_id;
    }

    @Override
    public int getItemType() {
        // Always 1, the row type for a patient; PatientTip returns 0 for its header rows.
        return 1;
    }
}
