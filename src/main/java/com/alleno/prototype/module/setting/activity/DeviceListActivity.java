/*
 * Lists the devices bound to the account, relying on its refresh-list base class for loading and
 * display. requestList fetches the list from DeviceService, filterValidDevices drops entries
 * without a device id, and tapping a row opens DeviceDetailInfoActivity with that entry. It also
 * listens on RxBus for the unbind event that the detail screen posts, and refreshes the list when
 * it arrives.
 */
package com.alleno.prototype.module.setting.activity;

import bus.RxBus;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alleno.prototype.common.base.BaseNewRefreshListTitleActivity;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.rxbus.model.EventAction;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.model.DeviceInfo;
import com.alleno.txutils.network.model.HttpResultNew;

import app.device.DeviceInfoAdapter;

import java.util.ArrayList;
import java.util.List;

import app.service.DeviceService;

import rx.functions.Action1;

/**
 * 设备列表
 */
public class DeviceListActivity extends BaseNewRefreshListTitleActivity<DeviceInfo, DeviceInfo> {

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText("设备管理");
    }

    @Override
    public void initData() {
        super.initData();
        addSubscription(RxBus.getInstance().toObservable(EventAction.class).subscribe(new Action1<EventAction>() {
            @Override
            public void call(EventAction o) {
                if ("EventUnBindDevice" == o.id) {
                    // The refresh is triggered only when the refresh layout exists.
                    if (mRefreshLayout != null) {
                        mRefreshLayout.refresh();
                    }
                }
            }
        }));

    }

    @Override
    public void requestList(HttpCallback<HttpResultNew<List<DeviceInfo>>> callback) {
        // The call is kept in the base class's mCall field before being enqueued with the callback
        // the base class supplies.
        mCall = ServiceFactory.createService(DeviceService.class).getDeviceList();
        mCall.enqueue(callback);
    }

    @Override
    public adapter.BaseAdapter<DeviceInfo> createAdapter() {
        // The adapter is built on mList, the same list that onItemClick indexes into.
        return new DeviceInfoAdapter(com.alleno.prototype.R.layout.item_device, mList);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }


    @Override
    public void onItemClick(adapter.BaseAdapter adapter, View view, int position) {
        DeviceDetailInfoActivity.start(this, mList.get(position));
    }

    @Override
    public List<DeviceInfo> filterValidDevices(List<DeviceInfo> allDevices) {
        // Returns a new list, never null: a null input gives an empty list, and e.g. three devices
        // where one has an empty id give two.
        List<DeviceInfo> filterDevices = new ArrayList<>();
        if (allDevices != null) {
            for (DeviceInfo device : allDevices) {
                if (!TextUtils.isEmpty(device.getDevice_id())) {
                    filterDevices.add(device);
                }
            }
        }
        return filterDevices;
    }
}
