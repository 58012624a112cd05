/*
 * Holds one title string and exposes only a getter.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * Title text a page sets on the title bar.
 */
public class BarTitle {
    private String title;

    public String getTitle() {
        return title;
    }
}
