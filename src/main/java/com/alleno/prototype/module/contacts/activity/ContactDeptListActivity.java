/*
 * Shows the cached contact book in two levels on one RecyclerView. Departments come first; a tap
 * swaps in that department's doctors, and back swaps the departments in again. Both levels read
 * the local Room tables. ContactBook.refresh redraws the departments when it finishes. In
 * selection mode a doctor tap toggles him in checked, within enable and limit. The right title
 * button shows the count and confirms. Without selection a tap opens the doctor's card. The
 * checked map lives across department switches, so picks from several departments add up.
 */
package com.alleno.prototype.module.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.module.contacts.helper.ContactBook;
import com.alleno.prototype.module.contacts.helper.ContactSelectMultiDeptHelper;
import com.alleno.prototype.module.contacts.model.ContactDept;
import com.alleno.prototype.module.contacts.model.ContactDoctor;
import com.alleno.prototype.room.RoomDbApp;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import adapter.BaseAdapter;

/**
 * The contact book by department: a department opens its doctors. In selection mode the doctors can be
 * checked across departments and "确定" hands them to ContactSelectMultiDeptHelper and, as "select_users",
 * to the caller of a result; otherwise a doctor opens his card. Routed with "is_select" and "select_user_ids" too.
 */
public class ContactDeptListActivity extends BaseTitleActivity {
    private final List<ContactDept> depts = new ArrayList<>();
    private final List<ContactDoctor> doctors = new ArrayList<>();
    /**
     * Keyed by username; LinkedHashMap keeps the order of picking, which confirm passes on
     * unchanged.
     */
    private final Map<String, ContactDoctor> checked = new LinkedHashMap<>();
    private boolean select;
    private String sectionId;
    /**
     * Null or empty means every doctor may be picked.
     */
    private List<String> enable;
    /**
     * A value of 0 or less, -1 by default, means there is no cap.
     */
    private int limit;
    private RecyclerView list;
    private BaseAdapter<ContactDept> deptAdapter;
    private BaseAdapter<ContactDoctor> doctorAdapter;
    /**
     * Tells back whether to return to the departments, and tells the refresh callback whether
     * redrawing departments is allowed.
     */
    private boolean showingDoctors;

    public static void start(Activity activity, boolean select) {
        // A plain open carries no section, selection or cap: nulls and -1.
        startSelect(activity, null, null, null, -1, select);
    }

    public static void startSelect(Activity activity, String sectionId, ArrayList<String> selected, ArrayList<String> enable, int limit) {
        startSelect(activity, sectionId, selected, enable, limit, true);
    }

    private static void startSelect(Activity activity, String sectionId, ArrayList<String> selected, ArrayList<String> enable, int limit, boolean select) {
        activity.startActivity(new Intent(activity, ContactDeptListActivity.class).putExtra("select", select)
                .putExtra("section_id", sectionId).putExtra("selected", selected).putExtra("enable", enable).putExtra("limit", limit));
    }

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText("通讯录");
    }

    @Override
    public int getViewByXml() {
        return R.layout.activity_contact_list;
    }

    @Override
    public void initView() {
        // "select" wins when present; otherwise "is_select" decides. Example: an intent with only
        // is_select=true opens in selection mode.
        select = getIntent().getBooleanExtra("select", getIntent().getBooleanExtra("is_select", false));
        sectionId = getIntent().getStringExtra("section_id");
        enable = getIntent().getStringArrayListExtra("enable");
        limit = getIntent().getIntExtra("limit", -1);
        list = findViewById(R.id.rv_contacts);
        list.setLayoutManager(new LinearLayoutManager(this));
        deptAdapter = new BaseAdapter<ContactDept>(R.layout.item_list_contact_dept, depts) {
            @Override
            protected void convert(BaseViewHolder helper, ContactDept item) {
                helper.setText(R.id.tv_contact_dept_name, item.getDept_name());
            }
        };
        deptAdapter.setOnItemClickListener((BaseAdapter a, View v, int p) -> showDoctors(depts.get(p)));
        doctorAdapter = new BaseAdapter<ContactDoctor>(R.layout.item_list_contact, doctors) {
            @Override
            protected void convert(BaseViewHolder helper, ContactDoctor item) {
                helper.setText(R.id.tv_contact_name, item.getName())
                        .setText(R.id.tv_contact_detail, item.getDept_name() + " " + item.getDoc_level())
                        .setGone(R.id.cb_contact, select);
                CheckBox box = helper.getView(R.id.cb_contact);
                box.setChecked(checked.containsKey(item.getUsername()));
                box.setEnabled(enabled(item));
            }
        };
        doctorAdapter.setOnItemClickListener((BaseAdapter a, View v, int p) -> onDoctorClick(doctors.get(p)));
        // startSelect always puts "selected", even as null, so only intents built elsewhere fall
        // back to "select_user_ids".
        ArrayList<String> selected = getIntent().hasExtra("selected") ? getIntent().getStringArrayListExtra("selected")
                : getIntent().getStringArrayListExtra("select_user_ids");
        if (selected != null) {
            // Checks are rebuilt from the whole cached doctor table, so an id with no cached
            // doctor is dropped.
            for (ContactDoctor d : RoomDbApp.Companion.getInstance().contactDoctorDao().getAll()) {
                if (matches(selected, d)) checked.put(d.getUsername(), d);
            }
        }
        if (select) {
            // The confirm button appears only in selection mode, though updateConfirm still sets
            // its text.
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(v -> confirm());
        }
        ivLeft.setOnClickListener(v -> onBackPressed());
        updateConfirm();
    }

    @Override
    public void initData() {
        showDepts();
        // The callback redraws only if the screen is still open and showing departments, so an
        // open doctor list is not replaced under the user.
        ContactBook.refresh(() -> {
            if (!isFinishing() && !showingDoctors) showDepts();
        });
    }

    private static boolean matches(List<String> ids, ContactDoctor d) {
        // An id matches by username or by the numeric id as text. Example: "42" matches the doctor
        // whose id is 42.
        return ids.contains(d.getUsername()) || ids.contains(String.valueOf(d.getId()));
    }

    private boolean enabled(ContactDoctor d) {
        return enable == null || enable.isEmpty() || matches(enable, d);
    }

    private void showDepts() {
        showingDoctors = false;
        depts.clear();
        for (ContactDept d : RoomDbApp.Companion.getInstance().contactDeptDao().getAll()) {
            // An empty or null sectionId lists every department; otherwise only that section's
            // departments are shown.
            if (TextUtils.isEmpty(sectionId) || TextUtils.equals(sectionId, d.getSection_id())) depts.add(d);
        }
        tvTitle.setText("通讯录");
        list.setAdapter(deptAdapter);
    }

    private void showDoctors(ContactDept dept) {
        showingDoctors = true;
        doctors.clear();
        // Doctors come from the local DAO by department code, so this list is only as fresh as the
        // last ContactBook refresh.
        doctors.addAll(RoomDbApp.Companion.getInstance().contactDoctorDao().getByDept(dept.getDept_code()));
        tvTitle.setText(dept.getDept_name());
        list.setAdapter(doctorAdapter);
    }

    private void onDoctorClick(ContactDoctor doctor) {
        if (!select) {
            ContactInfoActivity.start(this, doctor.getUsername());
        } else if (!enabled(doctor)) {
            toast("该成员不可选择");
        } else if (checked.remove(doctor.getUsername()) == null) {
            // Example: with limit 3 and 3 already checked, a fourth tap only shows the toast and
            // returns without redrawing.
            if (limit > 0 && checked.size() >= limit) {
                toast("最多选择" + limit + "人");
                return;
            }
            checked.put(doctor.getUsername(), doctor);
        }
        doctorAdapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        tvRight.setText("确定(" + checked.size() + ")");
    }

    private void confirm() {
        // The doctors are listed in the order they were picked, as the LinkedHashMap keeps it.
        ArrayList<ContactDoctor> chosen = new ArrayList<>(checked.values());
        // The picks go both into the activity result and to ContactSelectMultiDeptHelper, so
        // either kind of caller receives them.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("select_users", chosen));
        ContactSelectMultiDeptHelper.INSTANCE.deliver(chosen);
        finish();
    }

    @Override
    public void onBackPressed() {
        // From a doctor list, back returns to the departments instead of closing the screen.
        if (showingDoctors) showDepts();
        else super.onBackPressed();
    }
}
