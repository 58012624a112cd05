/*
 * Shows an empty list with a single text header and no pull refresh. loadData makes no request,
 * convertData returns null, and tapping an item does nothing.
 */
package com.alleno.prototype.module.patient.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alleno.prototype.common.base.BaseNewRefreshListFragment;
import com.alleno.prototype.module.patient.model.Patient;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.network.model.HttpResultNew;

import java.util.List;

import patientadapter.MultiPatientAdapter;

import adapter.BaseAdapter;

/**
 * Description:其他科室患者
 */
public class OtherPatientFragment extends BaseNewRefreshListFragment<MultiItemEntity, Patient> {


    @Override
    public void initData() {
        // Disables pull refresh, so the list offers no swipe to reload.
        recyclerView.setPullRefreshEnabled(false);
        // A single header row carries the no-data message, and notifyDataSetChanged redraws the
        // list so that the header appears.
        recyclerView.addSingleHeaderView(createTextHeader("暂无相关数据"));
        adapter.notifyDataSetChanged();
    }

    /**
     * Makes no request, so the callback is never invoked.
     */
    @Override
    public void loadData(HttpCallback<HttpResultNew<List<Patient>>> callback) {
    }

    @Override
    public BaseAdapter<MultiItemEntity> createAdapter() {
        return new MultiPatientAdapter(dataList, recyclerView);
    }

    @Override
    public List<MultiItemEntity> convertData(List<Patient> data) {
        return null;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    public void onItemClick(BaseAdapter adapter, View view, int position) {
    }

}
