/*
 * Immutable icon-and-title pair; pic holds a drawable resource id, which PatientDetailActivity
 * fills from android.R.drawable.
 */
package com.alleno.prototype.module.patient.model;

/** A row of a patient's detail menu: icon and title. */
public class PatientItem {
    private final int pic;
    private final String title;

    public PatientItem(int pic, String title) {
        this.pic = pic;
        this.title = title;
    }

    public int getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }
}
