/*
 * Read-only holder for one doctor's order, filled from the server reply. Every field is a string,
 * including the times and status, so any parsing or formatting is left to the screen that shows
 * it.
 */
package com.alleno.prototype.module.doctor_advice.model;

/** One doctor's order of a patient, as the server returns it. */
public class DoctorOrderResult {
    private String order_name;
    private String dosage;
    private String usage;
    private String frequency;
    private String start_time;
    private String end_time;
    private String doctor_name;
    /**
     * The server's raw status text; no values are interpreted here.
     */
    private String status;

    public String getOrder_name() {
        return order_name;
    }

    public String getDosage() {
        return dosage;
    }

    public String getUsage() {
        return usage;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getStatus() {
        return status;
    }
}
