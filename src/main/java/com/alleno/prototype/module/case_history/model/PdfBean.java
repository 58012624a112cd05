/*
 * Holds a single url string, exposed only through its getter.
 */
package com.alleno.prototype.module.case_history.model;

/** Where a report or case history can be read as a PDF. */
public class PdfBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
