/*
 * Loads temporary doctor's orders for one in-hospital serial number into a refreshable list,
 * always requesting the temp type from AdviceService. onCreate takes the serial number from the
 * key1 argument. Any String posted on RxBus replaces it and also clears and reloads the list. Each
 * returned order is wrapped in a LongAdviceBean and shown through ShortAdviceAdapter.
 */
package com.alleno.prototype.module.doctor_advice.fragment;

import bus.RxBus;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alleno.prototype.common.base.BaseRefreshListFragment;
import com.alleno.prototype.module.doctor_advice.model.DoctorOrderResult;
import com.alleno.prototype.module.doctor_advice.model.LongAdviceBean;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.model.HttpResultNew;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import advice.ShortAdviceAdapter;
import api.AdviceService;
import adapter.BaseAdapter;

/**
 * 临时医嘱
 */
public class ShortAdviceFragment extends BaseRefreshListFragment<MultiItemEntity, DoctorOrderResult> {
    private String inHospitalSn;

    private void registerRefreshEvent() {

        addSubscription(RxBus
                .getDefault()
                .toObservable(String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String value) {
                        // Stored before the reload, so the next requestData uses the new serial
                        // number.
                        inHospitalSn = value;

                        recyclerView.scrollToPosition(0);
                        // Scrolls first, then runs the clear, notify and refresh in a posted
                        // runnable, so the reset happens on a later pass of the view's queue.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                items.clear();
                                adapter.notifyDataSetChanged();
                                recyclerView.refresh();
                            }
                        });
                    }
                }));
    }

    @Override
    public void onItemClick(BaseAdapter adapter, View view, int position) {

    }

    @Override
    public void initView() {
        registerRefreshEvent();
        super.initView();
    }

    @Override
    public void requestData(final HttpCallback<HttpResultNew<List<DoctorOrderResult>>> callback) {
        // Only one request is kept: any previous one is cancelled before the new temp request is
        // created and enqueued with the given callback.
        if (request != null) {
            request.cancel();
            request = null;
        }
        request = ServiceFactory
                .createService(AdviceService.class)
                .getDoctorOrders(inHospitalSn, "temp");

        request.enqueue(callback);
    }

    @Override
    public BaseAdapter<MultiItemEntity> createAdapter() {
        return new ShortAdviceAdapter(getActivity(), items, recyclerView);
    }

    @Override
    public List<MultiItemEntity> convertData(List<DoctorOrderResult> orders) {
        // Maps orders one to one into beans and keeps their order; an empty result gives an empty
        // list.
        List<MultiItemEntity> list = new ArrayList<>();
        for (DoctorOrderResult result : orders) {
            list.add(new LongAdviceBean(result));
        }
        return list;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments the serial number stays null.
        if (bundle != null) {
            inHospitalSn = bundle.getString("key1");
        }
    }
}
