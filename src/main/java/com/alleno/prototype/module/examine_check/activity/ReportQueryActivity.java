/*
 * Searches a patient's reports by in-hospital number across three tabs that share one list view.
 * query stores the number and reloads the current tab. selectTab recolors the tabs, builds a new
 * adapter over that tab's list and starts its request through load. load cancels the previous
 * request held in exitCallback, so only the latest reply fills the screen. Tapping a lab result or
 * pathological report fetches its detail separately and opens a web page or a dialog.
 */
package com.alleno.prototype.module.examine_check.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseSearchTitleAcitivity;
import com.alleno.prototype.module.case_history.model.PdfBean;
import com.alleno.prototype.module.examine_check.model.CheckResult;
import com.alleno.prototype.module.examine_check.model.ExamineResult;
import com.alleno.prototype.module.examine_check.model.PathologicalReportBean;
import com.alleno.prototype.module.examine_check.model.PathologicalReportDetailBean;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.widget.DialogBuilder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import account.ReportApi;
import adapter.BaseAdapter;
import app.examine.adapter.CheckResultAdapter;
import app.examine.adapter.ExamineResultAdapter;
import app.examine.adapter.PathologicalReportAdapter;
import app.network.StopHandle;
import report.ReportService;

/**
 * Report query by in-hospital number ("in_hospital_sn" fills it in): the patient's lab results, checks
 * and pathological reports, one tab each. A lab result opens its PDF, a pathological report its text.
 */
public class ReportQueryActivity extends BaseSearchTitleAcitivity {
    /**
     * One row list per tab. Each is cleared when its tab loads, so switching tabs always fetches
     * again.
     */
    private final List<ExamineResult> examines = new ArrayList<>();
    private final List<CheckResult> checks = new ArrayList<>();
    private final List<PathologicalReportBean> pathologicals = new ArrayList<>();
    /**
     * Created once with the activity and reused for every tab request.
     */
    private final ReportService service = ServiceFactory.createService(ReportService.class);
    private TextView[] tabs;
    private XRecyclerView list;
    private TextView emptyView;
    /**
     * Index of the current tab: 0 lab results, 1 checks, 2 pathology. query reloads this tab, so a
     * new search stays on the tab the user is viewing.
     */
    private int tab;
    /**
     * Null until a non-empty search; load sends no request while it is empty.
     */
    private String inHospitalSn;

    @Override
    public int getViewByXml() {
        return R.layout.activity_report_query;
    }

    @Override
    public void initView() {
        super.initView();
        // Array order fixes the tab indices: position 0 is the examine branch in selectTab, 1
        // checks, 2 pathology.
        tabs = new TextView[]{findViewById(R.id.tv_tab_examine), findViewById(R.id.tv_tab_check), findViewById(R.id.tv_tab_pathology)};
        emptyView = findViewById(R.id.tv_report_empty);
        list = findViewById(R.id.rv_report);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh and load-more are off because each tab fetches its whole list in one
        // request.
        list.setPullRefreshEnabled(false);
        list.setLoadingMoreEnabled(false);
        for (int i = 0; i < tabs.length; i++) {
            // Copied to an effectively final local so the lambda captures this tab's index.
            int index = i;
            tabs[i].setOnClickListener(v -> selectTab(index));
        }
        // The search icon and the keyboard search key both go through query with the trimmed text.
        ivSearch.setOnClickListener(v -> query(searchInput.getText().toString().trim()));
    }

    @Override
    public void initData() {
        // With the extra, the number is put in the box and queried at once. Without it, tab 0 is
        // selected with no number, which only clears the list and sends nothing.
        String sn = getIntent().getStringExtra("in_hospital_sn");
        if (!TextUtils.isEmpty(sn)) {
            searchInput.setText(sn);
            query(sn);
        } else {
            selectTab(0);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. Returning false for other actions leaves
        // them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            query(v.getText().toString().trim());
            return true;
        }
        return false;
    }

    private void query(String sn) {
        // An empty or all-space number keeps the previous number and list and only shows a prompt.
        if (TextUtils.isEmpty(sn)) {
            toast("请输入住院号");
            return;
        }
        inHospitalSn = sn;
        selectTab(tab);
    }

    private void selectTab(int index) {
        tab = index;
        // The active tab gets the primary color and the others gray.
        for (int i = 0; i < tabs.length; i++) tabs[i].setTextColor(i == index ? getResources().getColor(R.color.colorPrimary) : Color.GRAY);
        // A new adapter is built on every switch, so its click listener always indexes the list of
        // the tab it belongs to.
        BaseAdapter<?> adapter;
        if (index == 0) {
            adapter = new ExamineResultAdapter(R.layout.item_list_examine, examines);
            adapter.setOnItemClickListener((BaseAdapter a, View v, int p) -> openExamination(examines.get(p)));
            load(service.getExamineResults(inHospitalSn), examines, adapter);
        } else if (index == 1) {
            adapter = new CheckResultAdapter(R.layout.item_list_check, checks);
            // Check rows get no click listener, so they are display-only.
            load(service.getCheckResults(inHospitalSn), checks, adapter);
        } else {
            adapter = new PathologicalReportAdapter(R.layout.item_list_pathological, pathologicals);
            adapter.setOnItemClickListener((BaseAdapter a, View v, int p) -> openPathological(pathologicals.get(p)));
            load(service.getPathologicalReports(inHospitalSn), pathologicals, adapter);
        }
        // The adapter is set at once over a cleared list. Rows appear when the request's callback
        // notifies it.
        list.setAdapter(adapter);
    }

    private <E> void load(StopHandle<HttpResultNew<List<E>>> call, List<E> rows, BaseAdapter<?> adapter) {
        // Cleared before the empty-number return, so a tab with no number shows an empty list and
        // no empty message.
        rows.clear();
        emptyView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(inHospitalSn)) return;
        // Cancels whatever request is still running before this one is kept as the latest. For
        // example, tapping tab 1 while tab 0 is loading stops tab 0's call, so its late reply
        // can't add rows or change the empty view.
        if (exitCallback != null) exitCallback.cancel();
        exitCallback = call;
        call.enqueue(new HttpCallback<HttpResultNew<List<E>>>(this) {
            @Override
            public void onSuccess(HttpResultNew<List<E>> result) {
                // A non-zero code goes through onError, so the server's message appears in the
                // empty view.
                if (result.getCode() != 0) {
                    onError(new TxException(result));
                    return;
                }
                // A null data list counts as no reports.
                if (result.getData() != null) rows.addAll(result.getData());
                adapter.notifyDataSetChanged();
                // The text is set again each time because an earlier onError may have replaced it
                // with an error message.
                emptyView.setText("暂无报告");
                emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(TxException e) {
                // On error the list stays empty and the message takes the empty view's place.
                emptyView.setText(e.getDetailMessage());
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void openExamination(ExamineResult item) {
        // Fetches the PDF address by the row's id and opens it in the web screen. A non-zero code
        // or missing data toasts the error instead.
        ReportApi.getExaminationPdf(item.getId(), new HttpCallback<HttpResultNew<PdfBean>>(this) {
            @Override
            public void onSuccess(HttpResultNew<PdfBean> result) {
                if (result.getCode() != 0 || result.getData() == null) {
                    onError(new TxException(result));
                    return;
                }
                MDTWebActivity.start(ReportQueryActivity.this, result.getData().getUrl());
            }

            @Override
            public void onError(TxException e) {
                toast(e.getDetailMessage());
            }
        });
    }

    private void openPathological(PathologicalReportBean item) {
        ReportApi.getPathologicalReport(item.getId(), new HttpCallback<HttpResultNew<PathologicalReportDetailBean>>(this) {
            @Override
            public void onSuccess(HttpResultNew<PathologicalReportDetailBean> result) {
                // The code and the data are checked together; both must pass before the dialog is
                // built.
                PathologicalReportDetailBean d = result.getData();
                if (result.getCode() != 0 || d == null) {
                    onError(new TxException(result));
                    return;
                }
                // Shows the report one field per line: specimen, findings, diagnosis, reporting
                // doctor and time.
                new DialogBuilder(ReportQueryActivity.this).setTitleText("病理报告")
                        .setMessageText("标本：" + d.getSpecimen() + "\n所见：" + d.getReport_content() + "\n诊断：" + d.getDiagnosis()
                                + "\n报告医生：" + d.getReport_doctor_name() + "\n报告时间：" + d.getReport_time())
                        .setPositiveButton("关闭", null).showDialog();
            }

            @Override
            public void onError(TxException e) {
                toast(e.getDetailMessage());
            }
        });
    }
}
