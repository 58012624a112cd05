/*
 * A holder with getters only, so its fields are filled from outside, not through methods.
 * Serializable lets an instance travel inside an Intent or a Bundle.
 */
package cn.rongcloud.contactcard.patient;

import java.io.Serializable;

/**
 * A patient as a patient card carries it: name, diagnosis, gender (1 male, 2 female), hospital
 * number and the page that shows the patient.
 */
public class PatientMsgItem implements Serializable {
    private String name;
    private String diagnosis;
    /**
     * An int, so an absent gender reads as 0, which is neither male nor female.
     */
    private int gender;
    private String hosNo;
    private String patientUrl;

    public String getName() {
        return name;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public int getGender() {
        return gender;
    }

    public String getHosNo() {
        return hosNo;
    }

    public String getPatientUrl() {
        return patientUrl;
    }

    @Override
    public String toString() {
        // gender and patientUrl are left out of this text.
        return "PatientMsgItem{" + name + ", " + diagnosis + ", " + hosNo + "}";
    }
}
