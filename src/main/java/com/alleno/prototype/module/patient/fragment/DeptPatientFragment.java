/*
 * Shows the department list on top of the shared refresh-list base class. loadData fetches the
 * list through PatientApi, convertData marks every department for display, and DeptAdapter renders
 * dataList. A DeptListEvent posted on RxBus replaces the contents of dataList and refreshes the
 * adapter, so other screens can push a new list without a network request. Tapping a row opens
 * that department's patient list.
 */
package com.alleno.prototype.module.patient.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import bus.RxBus;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseNewRefreshListFragment;
import com.alleno.prototype.module.patient.activity.DeptPatientListAcitvity;
import com.alleno.prototype.module.patient.model.Dept;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.model.HttpResultNew;

import java.util.List;

import patientadapter.DeptAdapter;

import events.DeptListEvent;

import api.PatientApi;

import adapter.BaseAdapter;

import rx.functions.Action1;

/**
 * Description:科室患者--->
 */
public class DeptPatientFragment extends BaseNewRefreshListFragment<Dept, Dept> {


    /**
     * The subscription is registered through addSubscription so the base class manages it. The
     * event's departments are copied into dataList rather than swapping the reference, because
     * dataList is the same list handed to DeptAdapter in createAdapter.
     */
    private void subscribeDeptUpdates() {
        addSubscription(RxBus.getInstance().toObservable(DeptListEvent.class).subscribe(new Action1<DeptListEvent>() {
            @Override
            public void call(DeptListEvent o) {
                dataList.clear();
                dataList.addAll(o.getDepts());
                adapter.notifyDataSetChanged();
            }
        }));
    }

    @Override
    public void initView() {
        // 监听科室信息更新
        subscribeDeptUpdates();
        super.initView();
    }


    @Override
    public void loadData(HttpCallback<HttpResultNew<List<Dept>>> callback) {
        // The call is kept in the base class's call field before it is enqueued, and the base
        // class's callback receives the result.
        call = ServiceFactory.createService(PatientApi.class).getDeptList();
        call.enqueue(callback);

    }

    @Override
    public BaseAdapter<Dept> createAdapter() {
        return new DeptAdapter(R.layout.item_list_dept, dataList);
    }

    @Override
    public List<Dept> convertData(List<Dept> data) {
        // Sets dept_show on each department in place and returns the same list; an empty response
        // passes through unchanged.
        for (Dept dept : data) {
            dept.setDept_show(true);
        }
        return data;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    public void onItemClick(BaseAdapter adapter, View view, int position) {
        //科室患者列表
        Intent intent = new Intent(getActivity(), DeptPatientListAcitvity.class);
        // position indexes dataList directly, so both extras come from the Dept shown in the
        // tapped row.
        intent.putExtra("dept_code", dataList.get(position).getDept_code());
        intent.putExtra("title", dataList.get(position).getDept_name());
        startIntent(intent);
    }
}
