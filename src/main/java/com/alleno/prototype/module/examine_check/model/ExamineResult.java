/*
 * One lab result row. ReportQueryActivity sends its id to fetch the PDF address; name and date are
 * display text.
 */
package com.alleno.prototype.module.examine_check.model;

/** A lab examination of a patient; its report is a PDF. */
public class ExamineResult {
    private String id;
    private String name;
    private String execute_date;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExecute_date() {
        return execute_date;
    }
}
