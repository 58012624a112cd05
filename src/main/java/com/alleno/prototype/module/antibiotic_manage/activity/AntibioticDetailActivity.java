/*
 * Lists drug orders for one kind, given by drugType, in a titled refreshable list. requestList
 * asks AdviceService for that kind and keeps the call in mCall, so the base can cancel it and
 * BaseActivity can stop it. Rows are bound from mList, the list the base fills in place. Tapping a
 * row opens the patient by hospital number. Paging is left off, so every refresh loads the whole
 * list.
 */
package com.alleno.prototype.module.antibiotic_manage.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseNewRefreshListTitleActivity;
import com.alleno.prototype.module.antibiotic_manage.model.AntibioticRecord;
import com.alleno.prototype.module.patient.activity.PatientDetailActivity;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.recyclerview.ListDividerDecoration;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.model.HttpResultNew;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import adapter.BaseAdapter;
import api.AdviceService;

/** The ward's antibiotic orders with their grade and review status; a row opens its patient. */
public class AntibioticDetailActivity extends BaseNewRefreshListTitleActivity<AntibioticRecord, AntibioticRecord> {

    /** The kind of drug orders listed, as the server names it. */
    protected String drugType() {
        // Sent to getDrugRecords on every load; a subclass overrides only this to list another
        // kind of order.
        return "antibiotic";
    }

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText("抗生素管理");
    }

    @Override
    public void requestList(HttpCallback<HttpResultNew<List<AntibioticRecord>>> callback) {
        // Stored in mCall so the base load() cancels it before the next request and BaseActivity
        // stops it on destroy.
        mCall = ServiceFactory.createService(AdviceService.class).getDrugRecords(drugType());
        mCall.enqueue(callback);
    }

    @Override
    public BaseAdapter<AntibioticRecord> createAdapter() {
        // The adapter wraps mList itself, so the base only has to notify it after changing that
        // list.
        return new BaseAdapter<AntibioticRecord>(R.layout.item_list_antibiotic, mList) {
            @Override
            protected void convert(BaseViewHolder helper, AntibioticRecord item) {
                // The patient line joins name and hospital number, and the doctor line joins
                // doctor and apply time, each pair separated by two spaces.
                helper.setText(R.id.tv_drug_name, item.getDrug_name())
                        .setText(R.id.tv_drug_grade, item.getGrade())
                        .setText(R.id.tv_drug_patient, item.getPatient_name() + "  " + item.getIn_hospital_sn())
                        .setText(R.id.tv_drug_doctor, item.getDoctor_name() + "  " + item.getApply_time())
                        .setText(R.id.tv_drug_status, item.getStatus());
            }
        };
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new ListDividerDecoration(this);
    }

    @Override
    public void onItemClick(BaseAdapter adapter, View view, int position) {
        // The row's in_hospital_sn is passed under the "in_hospital_sn" extra, the only data the
        // patient screen receives.
        startActivity(new Intent(this, PatientDetailActivity.class).putExtra("in_hospital_sn", mList.get(position).getIn_hospital_sn()));
    }
}
