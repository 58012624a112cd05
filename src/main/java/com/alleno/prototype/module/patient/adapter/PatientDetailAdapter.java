/*
 * Binds each PatientItem into a row of the layout passed in, setting the row image from the item's
 * picture resource and the title text, then measuring the title view and logging its width through
 * Logger2.
 */
package com.alleno.prototype.module.patient.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alleno.prototype.R;
import com.alleno.prototype.module.patient.model.PatientItem;

import java.util.List;

import app.logger.Logger2;

public class PatientDetailAdapter extends BaseQuickAdapter<PatientItem, BaseViewHolder> {


    public PatientDetailAdapter(int layoutResId, List<PatientItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatientItem item) {
        helper.setImageResource(R.id.iv_patient, item.getPic()).
                setText(R.id.tv_title, item.getTitle());
        TextView textView = helper.getView(R.id.tv_title);
        // Both zero arguments are UNSPECIFIED measure specs, so the title is measured to fit its
        // text with no parent limit.
        textView.measure(0,0);
        Logger2.log(textView.getWidth()+"");

    }
}
