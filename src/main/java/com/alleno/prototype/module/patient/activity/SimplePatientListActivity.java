/*
 * Shows a patient list handed over in the intent and opens a web page for the tapped patient.
 * start stores the ArrayList as a Serializable extra. initView reads it back and draws each row's
 * name and diagnosis. On a tap it uses the patient's own url, or builds one from the hospital
 * number when that url is empty.
 */
package com.alleno.prototype.module.patient.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseAdapter;
import cn.rongcloud.contactcard.patient.PatientMsgItem;
import patient.PatientUrlHelper;

/** The patients of a patient card sent in a chat; tapping one opens the patient's page. */
public class SimplePatientListActivity extends BaseTitleActivity {
    private List<PatientMsgItem> patients;

    /**
     * The parameter is an ArrayList rather than a List so the extra can be stored as a
     * Serializable.
     */
    public static void start(Context context, ArrayList<PatientMsgItem> patients) {
        context.startActivity(new Intent(context, SimplePatientListActivity.class).putExtra("patients", patients));
    }

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText("患者列表");
    }

    @Override
    public int getViewByXml() {
        return R.layout.activity_simple_patient_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView() {
        patients = (List<PatientMsgItem>) getIntent().getSerializableExtra("patients");
        // A missing extra becomes an empty list, so the adapter and the click handler never see
        // null.
        if (patients == null) patients = new ArrayList<>();
        RecyclerView list = findViewById(R.id.rv_patients);
        list.setLayoutManager(new LinearLayoutManager(this));
        BaseAdapter<PatientMsgItem> adapter = new BaseAdapter<PatientMsgItem>(R.layout.item_list_search, patients) {
            @Override
            protected void convert(BaseViewHolder helper, PatientMsgItem item) {
                helper.setText(R.id.tv_search_title, item.getName()).setText(R.id.tv_search_detail, item.getDiagnosis());
            }
        };
        adapter.setOnItemClickListener((BaseAdapter a, View v, int position) -> {
            // position indexes patients, the same list the adapter draws.
            PatientMsgItem item = patients.get(position);
            // Example: an item with an empty patientUrl and hosNo "A1" opens
            // buildPatientUrl("A1"), while an item that has a url opens that url unchanged.
            String url = TextUtils.isEmpty(item.getPatientUrl()) ? PatientUrlHelper.buildPatientUrl(item.getHosNo()) : item.getPatientUrl();
            MDTWebActivity.start(this, url);
        });
        list.setAdapter(adapter);
    }
}
