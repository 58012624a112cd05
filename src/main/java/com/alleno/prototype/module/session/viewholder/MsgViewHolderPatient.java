/*
 * Renders a patient card chat message and decides where a tap on it leads. bindContentView decodes
 * the attachment's extra JSON into a list of PatientMsgItem and keeps it in the patients field.
 * onItemClick later reads that field to open a web page for a single patient or a native list for
 * several. inflateContentView has to run before binding so that the three views are set.
 */
package com.alleno.prototype.module.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import avatar.AvatarUrlHelper;

import image.ImageLoader;

import cn.rongcloud.contactcard.patient.PatientMsgItem;

import com.alleno.prototype.R;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.patient.activity.SimplePatientListActivity;
import com.alleno.txutils.util.JsonHelper;
import com.alleno.txutils.util.ToastHelper2;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.business.session.extension.PatientAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import patient.PatientUrlHelper;

import java.util.ArrayList;

import app.logger.Logger2;

public class MsgViewHolderPatient extends MsgViewHolderBase {

    private TextView tvName;
    private TextView tvDiagnose;
    private ImageView ivImg;
    private PatientAttachment patientAttachment;
    private ArrayList<PatientMsgItem> patients;

    public MsgViewHolderPatient(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        patientAttachment = (PatientAttachment) message.getAttachment();
        String extra = patientAttachment.getExtra();
        // patients is replaced on every bind, so a click always acts on the list decoded for the
        // message currently shown.
        patients = JsonHelper.fromJsonType(extra, new TypeToken<ArrayList<PatientMsgItem>>() {});

        if (patients != null && patients.size() != 0){
            PatientMsgItem msgItem = patients.get(0);
            tvName.setText(msgItem.getName());
            tvDiagnose.setText(msgItem.getDiagnosis());
            // The avatar URL is derived from the first patient's name and gender rather than read
            // from the message.
            String url = AvatarUrlHelper.getAvatarUrl(msgItem.getName(), msgItem.getGender());
            ImageLoader.getInstance().loadAvatar(context, ivImg, url);
            //显示诊断和名称（多个时只显示个数）
            if (patients != null) {
                // With one patient the diagnosis is made visible again, because a reused holder
                // may have hidden it for a multi-patient message.
                if (patients.size() == 1){
                    PatientMsgItem patientMsgItem =  patients.get(0);
                    if (patientMsgItem != null) {
                        tvDiagnose.setVisibility(View.VISIBLE);
                        tvDiagnose.setText(patientMsgItem.getDiagnosis());
                    }
                } else {
                    // With several patients the name view shows only the count, e.g. three items
                    // become "3个患者", and the diagnosis row is hidden.
                    tvName.setText(patients.size() + "个患者");
                    tvDiagnose.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        Logger2.log(message.toString());
        if (patients != null) {
            Logger2.log(patients.toString());
            // Exactly one patient opens a web page, while an empty or multi-item list goes to the
            // native list activity with the whole list.
            if (patients != null && patients.size() == 1) {
                //跳H5
                if (TextUtils.isEmpty(patients.get(0).getHosNo()) && TextUtils.isEmpty(patients.get(0).getPatientUrl())) {
                    ToastHelper2.showShortToast("数据已经丢失");
                    return;
                }
                // patientUrl wins, and the page URL is built from hosNo only when patientUrl is
                // empty; the check above guarantees that at least one of them is set.
                String url = patients.get(0).getPatientUrl();
                if (TextUtils.isEmpty(url)) {
                    url = PatientUrlHelper.buildPatientUrl(patients.get(0).getHosNo());
                }
                MDTWebActivity.start(view.getContext(), new HybridActivityParams().setUrl(url));
            } else {
                // 跳Native
                SimplePatientListActivity.start(view.getContext(), patients);
            }
        } else {
            // Reached when decoding produced null or no bind has set patients yet.
            ToastHelper2.showShortToast("数据丢失");
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_contact_card;
    }

    @Override
    protected void inflateContentView() {
        tvName = view.findViewById(R.id.rc_name);
        tvDiagnose = view.findViewById(R.id.rc_diagnose);
        ivImg = view.findViewById(R.id.rc_img);
    }
}
