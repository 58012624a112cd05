/*
 * Wraps a DoctorOrderResult so it can be a row in a multi-type list adapter.
 */
package com.alleno.prototype.module.doctor_advice.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A doctor's order as a list row. */
public class LongAdviceBean implements MultiItemEntity {
    private final DoctorOrderResult order;

    public LongAdviceBean(DoctorOrderResult order) {
        this.order = order;
    }

    public DoctorOrderResult getOrder() {
        return order;
    }

    /**
     * Always 0, so every row of this kind uses the layout the adapter registers for type 0.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
