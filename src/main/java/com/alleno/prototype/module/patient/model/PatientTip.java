/*
 * Header row holding a time string. AbstractExpandableItem gives it the list of Patient sub items,
 * and getItemType returns 0 to set it apart from patient rows.
 */
package com.alleno.prototype.module.patient.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/** Group header (type 0) of the discharged list; its patients are the sub items. */
public class PatientTip extends AbstractExpandableItem<Patient> implements MultiItemEntity {
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
