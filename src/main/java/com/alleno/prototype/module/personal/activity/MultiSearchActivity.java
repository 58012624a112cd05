/*
 * Keyword search over two sources, with a stored history. search saves the keyword to the Room
 * history, hides the history panel, and at once fills results with matching local contact doctors.
 * It then fetches all of my patients and appends those whose name or in-hospital number contains
 * the keyword. Result wraps either kind for one adapter, and open tells them apart by type. The
 * history panel is rebuilt from the table on start and after clearing.
 */
package com.alleno.prototype.module.personal.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseSearchTitleAcitivity;
import com.alleno.prototype.module.contacts.activity.ContactInfoActivity;
import com.alleno.prototype.module.contacts.model.ContactDoctor;
import com.alleno.prototype.module.patient.activity.PatientDetailActivity;
import com.alleno.prototype.module.patient.model.Patient;
import com.alleno.prototype.module.personal.model.MultiSearchInfo;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.room.RoomDbApp;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseAdapter;
import api.PatientApi;
import dao.MultiSearchInfoDao;

/**
 * Searches the contact book (kept on the device) and my patients by name, pinyin, department or
 * in-hospital number. Searched words are kept as history; tapping one searches it again.
 */
public class MultiSearchActivity extends BaseSearchTitleAcitivity {
    /** A found doctor or patient. */
    static class Result {
        /**
         * title and detail are what the row shows; item keeps the source object for open.
         */
        final String title;
        final String detail;
        final Object item;

        Result(String title, String detail, Object item) {
            this.title = title;
            this.detail = detail;
            this.item = item;
        }
    }

    /**
     * Shared with the adapter, so it is changed in place and each change is followed by
     * showResults.
     */
    private final List<Result> results = new ArrayList<>();
    private BaseAdapter<Result> adapter;
    private View historyView;
    private LinearLayout historyItems;
    private TextView emptyView;

    @Override
    public int getViewByXml() {
        return R.layout.activity_multi_search;
    }

    @Override
    public void initView() {
        super.initView();
        historyView = findViewById(R.id.ll_search_history);
        historyItems = findViewById(R.id.ll_history_items);
        emptyView = findViewById(R.id.tv_search_empty);
        RecyclerView list = findViewById(R.id.rv_search_result);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseAdapter<Result>(R.layout.item_list_search, results) {
            @Override
            protected void convert(BaseViewHolder helper, Result item) {
                helper.setText(R.id.tv_search_title, item.title).setText(R.id.tv_search_detail, item.detail);
            }
        };
        adapter.setOnItemClickListener((BaseAdapter a, View v, int position) -> open(results.get(position).item));
        list.setAdapter(adapter);
        ivSearch.setOnClickListener(v -> search(searchInput.getText().toString().trim()));
        findViewById(R.id.tv_clear_history).setOnClickListener(v -> {
            // Clearing deletes every stored keyword; showHistory then rebuilds the panel and hides
            // it because it is empty.
            historyDao().deleteAll();
            showHistory();
        });
    }

    @Override
    public void initData() {
        showHistory();
    }

    private static MultiSearchInfoDao historyDao() {
        return RoomDbApp.Companion.getInstance().multiSearchInfoDao();
    }

    private void showHistory() {
        historyItems.removeAllViews();
        // Asks getRecent for 10 entries. Each becomes a view that fills the input with its keyword
        // and searches again on tap.
        List<MultiSearchInfo> history = historyDao().getRecent(10);
        for (MultiSearchInfo info : history) {
            TextView view = (TextView) getLayoutInflater().inflate(R.layout.item_search_history, historyItems, false);
            view.setText(info.getKeyword());
            view.setOnClickListener(v -> {
                searchInput.setText(info.getKeyword());
                search(info.getKeyword());
            });
            historyItems.addView(view);
        }
        historyView.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed; other editor actions return false and keep their
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(v.getText().toString().trim());
            return true;
        }
        return false;
    }

    private void search(String keyword) {
        // Callers trim the keyword, so a blank or all-space entry stops here with a toast and is
        // never saved.
        if (TextUtils.isEmpty(keyword)) {
            toast("请输入搜索内容");
            return;
        }
        MultiSearchInfo info = new MultiSearchInfo();
        info.setKeyword(keyword);
        info.setTime(System.currentTimeMillis());
        // Deleting before inserting stores a repeated keyword only once, with its latest time.
        historyDao().deleteByKeyword(keyword);
        historyDao().insert(info);
        historyView.setVisibility(View.GONE);
        results.clear();
        for (ContactDoctor d : RoomDbApp.Companion.getInstance().contactDoctorDao().search(keyword)) {
            // Doctors are shown before the network answer arrives, and patients are added after
            // them.
            results.add(new Result(d.getName(), "医生 " + d.getDept_name(), d));
        }
        showResults();
        // getMyPatients takes no keyword, so the whole list is fetched and filtered here on the
        // device.
        exitCallback = ServiceFactory.createService(PatientApi.class).getMyPatients();
        exitCallback.enqueue(new HttpCallback<HttpResultNew<List<Patient>>>() {
            @Override
            public void onSuccess(HttpResultNew<List<Patient>> result) {
                // A non-zero code or missing data leaves the doctor results as they are and shows
                // no toast.
                if (result.getCode() != 0 || result.getData() == null) return;
                for (Patient p : result.getData()) {
                    // Matching is a case-sensitive substring test on the name or the in-hospital
                    // number. Example: the keyword "张" matches a patient named "张三"; a null field
                    // never matches.
                    if (contains(p.getName(), keyword) || contains(p.getIn_hospital_sn(), keyword)) {
                        results.add(new Result(p.getName(), "患者 " + p.getIn_hospital_sn() + " " + p.getDept_name(), p));
                    }
                }
                showResults();
            }

            @Override
            public void onError(TxException e) {
                toast(e.getDetailMessage());
            }
        });
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }

    private void showResults() {
        adapter.notifyDataSetChanged();
        // The empty text shows whenever results is empty, so after the local step it can appear
        // until the patients arrive.
        emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void open(Object item) {
        // Anything that is not a ContactDoctor is cast to Patient, the only other type search puts
        // in results.
        if (item instanceof ContactDoctor) {
            ContactInfoActivity.start(this, ((ContactDoctor) item).getUsername());
        } else {
            startActivity(new Intent(this, PatientDetailActivity.class).putExtra("in_hospital_sn", ((Patient) item).getIn_hospital_sn()));
        }
    }
}
