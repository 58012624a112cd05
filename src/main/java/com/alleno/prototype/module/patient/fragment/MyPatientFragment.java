/*
 * Shows the patients returned by getMyPatients in MyPatientAdapter rows and opens the patient
 * detail screen when a row is tapped. convertData returns the response to the base class and also
 * keeps a reference to it in patients. onItemClick then looks up the tapped patient by position in
 * that kept list.
 */
package com.alleno.prototype.module.patient.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseNewRefreshListFragment;
import com.alleno.prototype.module.patient.activity.PatientDetailActivity;
import com.alleno.prototype.module.patient.model.Patient;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.model.HttpResultNew;

import java.util.ArrayList;
import java.util.List;

import patientadapter.MyPatientAdapter;

import api.PatientApi;

import adapter.BaseAdapter;

/**
 * Description:我的患者
 */
public class MyPatientFragment extends BaseNewRefreshListFragment<Patient, Patient> {

    /**
     * Starts empty and is replaced by reference each time convertData runs.
     */
    private List<Patient> patients = new ArrayList<>();

    @Override
    public void loadData(HttpCallback<HttpResultNew<List<Patient>>> callback) {
        call = ServiceFactory.createService(PatientApi.class).getMyPatients();
        call.enqueue(callback);
    }

    @Override
    public BaseAdapter createAdapter() {
        return new MyPatientAdapter(R.layout.item_list_my_patient, dataList);
    }

    @Override
    public List<Patient> convertData(List<Patient> data) {
        // Holds the same list that is returned for display, so its indices line up with the rows
        // produced from this response.
        patients = data;
        return data;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    public void onItemClick(BaseAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), PatientDetailActivity.class);
        // position is looked up in the last converted response, so the rows must follow the order
        // the server returned.
        intent.putExtra("in_hospital_sn", patients.get(position).getIn_hospital_sn());
        startIntent(intent);
    }




}
