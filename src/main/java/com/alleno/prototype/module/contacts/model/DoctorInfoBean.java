/*
 * Holds only the national doctor code from the server's doctor info. There is no setter, so app
 * code can read the value but not change it.
 */
package com.alleno.prototype.module.contacts.model;

/** The doctor's registration details; the app shows the national doctor code. */
public class DoctorInfoBean {
    private String national_doc_code;

    public String getNational_doc_code() {
        return national_doc_code;
    }
}
