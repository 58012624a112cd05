/*
 * Lists every doctor in the cached contact book. After a confirmation dialog, it opens a chat with
 * the doctor that was tapped and closes itself. The list is read once from the Room contact table
 * in initView, so doctors added by a later ContactBook.refresh appear only when the screen is
 * opened again.
 */
package com.alleno.prototype.module.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.module.contacts.model.ContactDoctor;
import com.alleno.prototype.room.RoomDbApp;
import com.alleno.txutils.widget.DialogBuilder;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseAdapter;

/**
 * Picks the doctor to share with: after confirming, that doctor's chat opens, where the shared item
 * (posted sticky on the EventBus before this screen) is sent.
 */
public class ShareListActivity extends BaseTitleActivity {
    /**
     * Backs the adapter. The click handler indexes it by row position, so it must keep the same
     * order as the adapter's rows.
     */
    private final List<ContactDoctor> doctors = new ArrayList<>();

    public static void start(boolean share, Activity activity) {
        activity.startActivity(new Intent(activity, ShareListActivity.class).putExtra("share", share));
    }

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText("选择联系人");
    }

    @Override
    public int getViewByXml() {
        return R.layout.activity_contact_list;
    }

    @Override
    public void initView() {
        // Loaded once, with no filtering or sorting. An empty table gives an empty list and no
        // message.
        doctors.addAll(RoomDbApp.Companion.getInstance().contactDoctorDao().getAll());
        RecyclerView list = findViewById(R.id.rv_contacts);
        list.setLayoutManager(new LinearLayoutManager(this));
        BaseAdapter<ContactDoctor> adapter = new BaseAdapter<ContactDoctor>(R.layout.item_list_contact, doctors) {
            @Override
            protected void convert(BaseViewHolder helper, ContactDoctor item) {
                // Each row shows the name and "department level". The checkbox is hidden because
                // this screen picks exactly one doctor, not several.
                helper.setText(R.id.tv_contact_name, item.getName())
                        .setText(R.id.tv_contact_detail, item.getDept_name() + " " + item.getDoc_level())
                        .setGone(R.id.cb_contact, false);
            }
        };
        // Position p indexes doctors directly. This holds because the adapter was built over this
        // same list object.
        adapter.setOnItemClickListener((BaseAdapter a, View v, int p) -> confirm(doctors.get(p)));
        list.setAdapter(adapter);
    }

    private void confirm(ContactDoctor doctor) {
        new DialogBuilder(this).setTitleText("提示").setMessageText("发送给 " + doctor.getName() + "？")
                .setNegativeButton("取消", null)
                .setPositiveButton("发送", (dialog, v) -> {
                    // The dialog is dismissed first, then the chat opens from this activity, then
                    // this picker finishes. Back from the chat therefore skips the list and
                    // returns to the screen that opened it.
                    dialog.dismiss();
                    NimUIKit.startP2PSession(this, doctor.getUsername());
                    finish();
                }).showDialog();
    }
}
