/*
 * Paged list of one department's patients, built on the base refresh list. The base calls
 * requestList for each page, the adapter draws mList, and a tap opens that patient's detail
 * screen.
 */
package com.alleno.prototype.module.patient.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseNewRefreshListTitleActivity;
import com.alleno.prototype.module.patient.model.Patient;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.recyclerview.ListDividerDecoration;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.model.HttpResultNew;

import java.util.List;

import adapter.BaseAdapter;
import api.PatientApi;
import patientadapter.MyPatientAdapter;

/** The patients of one department ("dept_code", titled "title"), page by page. */
public class DeptPatientListAcitvity extends BaseNewRefreshListTitleActivity<Patient, Patient> {

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected boolean isPaged() {
        return true;
    }

    @Override
    public void requestList(HttpCallback<HttpResultNew<List<Patient>>> callback) {
        // page and PAGE_SIZE come from the base class. The call is kept in mCall and enqueued, so
        // the base's callback receives the page.
        mCall = ServiceFactory.createService(PatientApi.class).getDeptPatients(getIntent().getStringExtra("dept_code"), page, PAGE_SIZE);
        mCall.enqueue(callback);
    }

    @Override
    public BaseAdapter<Patient> createAdapter() {
        // The adapter shares mList, the base's list, so the rows follow whatever the base puts
        // there.
        return new MyPatientAdapter(R.layout.item_list_my_patient, mList);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new ListDividerDecoration(this);
    }

    @Override
    public void onItemClick(BaseAdapter adapter, View view, int position) {
        // in_hospital_sn is the extra PatientDetailActivity reads to load the patient.
        startActivity(new Intent(this, PatientDetailActivity.class).putExtra("in_hospital_sn", mList.get(position).getIn_hospital_sn()));
    }
}
