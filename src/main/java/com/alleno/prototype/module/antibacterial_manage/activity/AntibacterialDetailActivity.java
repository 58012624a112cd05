/*
 * Inherits every part of the antibiotic list and swaps only the drug type sent to the server and
 * the screen title.
 */
package com.alleno.prototype.module.antibacterial_manage.activity;

import android.widget.TextView;

import com.alleno.prototype.module.antibiotic_manage.activity.AntibioticDetailActivity;

/** The ward's antibacterial drug orders, listed like the antibiotic ones. */
public class AntibacterialDetailActivity extends AntibioticDetailActivity {
    @Override
    protected String drugType() {
        return "antibacterial";
    }

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText("抗菌药物管理");
    }
}
