/*
 * Loads one patient by in-hospital number, fills four text views, and offers a five-row menu whose
 * rows map to actions by position. setTitleName takes the number from the intent, initData fetches
 * the patient, and onMenu refuses to act until that fetch has stored patient. Rows 0 and 3 need
 * fields of the loaded patient; rows 1, 2 and 4 use only the number but still wait. Every request
 * is registered through addCall. A non-zero code, empty data and network failure all end in a
 * toast of the error's detail message.
 */
package com.alleno.prototype.module.patient.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.module.case_history.model.PdfBean;
import com.alleno.prototype.module.doctor_advice.activity.DoctorAdviceActivity;
import com.alleno.prototype.module.examine_check.activity.ReportQueryActivity;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.patient.adapter.PatientDetailAdapter;
import com.alleno.prototype.module.patient.model.Patient;
import com.alleno.prototype.module.patient.model.PatientItem;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.ChatRecordDetailBean;
import com.alleno.txutils.network.model.HttpResultNew;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import account.ChatRecordApi;
import account.PatientApi;
import account.ReportApi;
import patient.PatientUrlHelper;

/**
 * One patient ("in_hospital_sn"): name, details and diagnosis, and a menu of the patient's doctor's
 * orders, reports, case history, chat record and web page.
 */
public class PatientDetailActivity extends BaseTitleActivity {
    /**
     * TITLES and ICONS are paired by index, so both arrays need the same length and order. The
     * menu position also selects the branch taken in onMenu.
     */
    private static final String[] TITLES = {"医嘱", "检查检验报告", "病历", "聊天记录", "患者主页"};
    private static final int[] ICONS = {android.R.drawable.ic_menu_agenda, android.R.drawable.ic_menu_search,
            android.R.drawable.ic_menu_edit, android.R.drawable.ic_menu_send, android.R.drawable.ic_menu_info_details};
    private String inHospitalSn;
    private Patient patient;

    @Override
    protected void setTitleName(TextView tvTitle) {
        // inHospitalSn is set here rather than in initData, so initData and onMenu see it only
        // after the base has set the title.
        inHospitalSn = getIntent().getStringExtra("in_hospital_sn");
        tvTitle.setText("患者详情");
    }

    @Override
    public int getViewByXml() {
        return R.layout.activity_patient_detail;
    }

    @Override
    public void initView() {
        List<PatientItem> items = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) items.add(new PatientItem(ICONS[i], TITLES[i]));
        RecyclerView menu = findViewById(R.id.rv_patient_menu);
        menu.setLayoutManager(new LinearLayoutManager(this));
        PatientDetailAdapter adapter = new PatientDetailAdapter(R.layout.item_patient_detail, items);
        adapter.setOnItemClickListener((BaseQuickAdapter a, android.view.View v, int position) -> onMenu(position));
        menu.setAdapter(adapter);
    }

    @Override
    public void initData() {
        addCall(PatientApi.getPatient(inHospitalSn, new HttpCallback<HttpResultNew<Patient>>(this) {
            @Override
            public void onSuccess(HttpResultNew<Patient> result) {
                // A non-zero code or missing data is routed through onError, so the user sees the
                // same toast as for a network failure.
                if (result.getCode() != 0 || result.getData() == null) {
                    onError(new TxException(result));
                    return;
                }
                patient = result.getData();
                // Only "0" shows 女; any other value, null included, shows 男.
                String gender = "0".equals(patient.getGender()) ? "女" : "男";
                text(R.id.tv_detail_name, patient.getName());
                // Example: gender "0", age "45", dept "心内科" and bed "12" give "女 45岁 心内科 12床". An
                // empty bed number drops the bed part and leaves a trailing space.
                text(R.id.tv_detail_info, gender + " " + patient.getAge() + "岁 " + patient.getDept_name() + " " + (TextUtils.isEmpty(patient.getBed_no()) ? "" : patient.getBed_no() + "床"));
                text(R.id.tv_detail_sn, "住院号：" + patient.getIn_hospital_sn() + "  入院：" + patient.getIn_time());
                text(R.id.tv_detail_diagnosis, "诊断：" + patient.getDiagnosis());
            }

            @Override
            public void onError(TxException e) {
                toast(e.getDetailMessage());
            }
        }));
    }

    private void text(int id, String value) {
        ((TextView) findViewById(id)).setText(value);
    }

    private void onMenu(int position) {
        // Every row waits for the loaded patient, so a tap before the fetch succeeds, or after it
        // fails, only shows the loading toast.
        if (patient == null) {
            toast("患者信息加载中");
            return;
        }
        switch (position) {
            case 0:
                // The whole Patient goes under "key1"; it can travel in the intent because Patient
                // is Serializable.
                startActivity(new Intent(this, DoctorAdviceActivity.class).putExtra("key1", patient));
                break;
            case 1:
                startActivity(new Intent(this, ReportQueryActivity.class).putExtra("in_hospital_sn", inHospitalSn));
                break;
            case 2:
                addCall(ReportApi.getCaseHistoryPdf(inHospitalSn, new HttpCallback<HttpResultNew<PdfBean>>(this) {
                    @Override
                    public void onSuccess(HttpResultNew<PdfBean> result) {
                        // A blank url also counts as failure, so MDTWebActivity is opened only
                        // with a non-empty address.
                        if (result.getCode() != 0 || result.getData() == null || TextUtils.isEmpty(result.getData().getUrl())) {
                            onError(new TxException(result));
                            return;
                        }
                        MDTWebActivity.start(PatientDetailActivity.this, result.getData().getUrl());
                    }

                    @Override
                    public void onError(TxException e) {
                        toast(e.getDetailMessage());
                    }
                }));
                break;
            case 3:
                // Chat records are looked up by the loaded patient's user_id and im_id.
                addCall(ChatRecordApi.getChatRecords(patient.getUser_id(), patient.getIm_id(), new HttpCallback<HttpResultNew<List<ChatRecordDetailBean>>>(this) {
                    @Override
                    public void onSuccess(HttpResultNew<List<ChatRecordDetailBean>> result) {
                        if (result.getCode() != 0 || result.getData() == null) {
                            onError(new TxException(result));
                            return;
                        }
                        showChatRecords(result.getData());
                    }

                    @Override
                    public void onError(TxException e) {
                        toast(e.getDetailMessage());
                    }
                }));
                break;
            default:
                // Position 4, the last row, and any other position fall here and open the page
                // built from the in-hospital number.
                MDTWebActivity.start(this, PatientUrlHelper.buildPatientUrl(inHospitalSn));
        }
    }

    /**
     * Each record becomes "time  sender" followed by its content, with a blank line between
     * blocks. trim removes the final blank lines, and an empty list shows a fixed message instead.
     */
    private void showChatRecords(List<ChatRecordDetailBean> records) {
        StringBuilder text = new StringBuilder();
        for (ChatRecordDetailBean r : records) {
            text.append(r.getTime()).append("  ").append(r.getFrom_name()).append("\n").append(r.getContent()).append("\n\n");
        }
        new AlertDialog.Builder(this).setTitle("聊天记录")
                .setMessage(records.isEmpty() ? "暂无聊天记录" : text.toString().trim())
                .setPositiveButton("关闭", null).show();
    }
}
