/*
 * Shows one bound device's details and lets the user unbind it after a confirmation dialog. The
 * DeviceInfo arrives as a serializable intent extra, is read into the info field during initView,
 * and initData fills the text views from it. Unbinding sends the device id to the device API. On
 * success it logs the whole account out when the unbound device is this phone; otherwise it
 * notifies listeners through RxBus and closes.
 */
package com.alleno.prototype.module.setting.activity;

import bus.RxBus;

import account.DeviceApi;
import account.AccountRepository;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.databinding.ActivityDeviceDetailInfoBinding;
import com.alleno.prototype.rxbus.model.EventAction;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.DeviceInfo;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.util.StringHelper;
import com.alleno.txutils.util.DeviceUtil;
import com.alleno.txutils.util.ToastHelper2;
import com.alleno.txutils.widget.DialogBuilder;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备信息
 */
public class DeviceDetailInfoActivity extends BaseTitleActivity {

    /**
     * Assigned only in getViewByBinding; every other method reaches the views through it.
     */
    private ActivityDeviceDetailInfoBinding binding;

    /**
     * Only parseIntent assigns this, so initData and unbindDevice depend on initView having run
     * and on the caller having supplied the "info" extra.
     */
    private DeviceInfo info;

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText("设备信息");
    }

    @Override
    protected ViewBinding getViewByBinding() {
        binding = ActivityDeviceDetailInfoBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initClick() {
        super.initClick();

        binding.tvUnbind.setOnClickListener(v -> {
            showUnbindDialog();
        });
    }


    @Override
    public void initData() {
        binding.tvDeviceName.setText(StringHelper.dashIfEmpty(info.getDevice_name()));
        binding.tvDeviceVersion.setText(StringHelper.dashIfEmpty(info.getDevice_version()));
        // Shows update_time if it is non-empty, else create_time, else the "--" placeholder; e.g.
        // an empty update_time with a set create_time shows the create time.
        String timeToDisplay = "--";
        if (!android.text.TextUtils.isEmpty(info.getUpdate_time())) {
            timeToDisplay = info.getUpdate_time();
        } else if (!android.text.TextUtils.isEmpty(info.getCreate_time())) {
            timeToDisplay = info.getCreate_time();
        }
        binding.tvDeviceLastLogin.setText(timeToDisplay);
        // The raw id is masked first, and dashIfEmpty is applied to the masked result.
        String mask_deviceid = StringHelper.maskMiddle(info.getDevice_id());

        binding.tvDeviceNumber.setText(StringHelper.dashIfEmpty(mask_deviceid));
    }

    @Override
    public void initView() {
        parseIntent();
    }

    private void parseIntent() {
        info = (DeviceInfo) getIntent().getSerializableExtra("info");
    }

    /**
     * Used by the device list; the extra key must match the one parseIntent reads.
     */
    public static void start(Activity activity, DeviceInfo info) {
        Intent intent = new Intent(activity, DeviceDetailInfoActivity.class);
        intent.putExtra("info", info);
        activity.startActivity(intent);
    }


    private void unbindDevice() {
        // Captured once so the success handler compares the same id that was sent to the server.
        String deviceId = info.getDevice_id();
        DeviceApi.unbindDevice(deviceId, new com.alleno.prototype.network.callback.HttpCallback<HttpResultNew>(this) {
            @Override
            public void onError(TxException e) {
                ToastHelper2.showShortToast(e.getDetailMessage());
            }

            @Override
            public void onSuccess(HttpResultNew hrn) {
                // Only code 0 counts as success; any other code is wrapped in a TxException
                // carrying the server message and passed to onError, which toasts it.
                if (hrn.getCode() == 0) {
                    ToastHelper2.showShortToast("设备解绑成功");
                    String currentDeviceId = DeviceUtil.getDeviceId(DeviceDetailInfoActivity.this);
                    // Unbinding the phone currently in use ends the session instead of returning
                    // to the list.
                    if (TextUtils.equals(currentDeviceId, deviceId)) {
                        logout();
                    } else {
                        // DeviceListActivity listens for this id and reloads its list.
                        RxBus.getInstance().post(new EventAction("EventUnBindDevice"));
                        finish();
                    }
                } else {
                    onError(new TxException(hrn.getMessage()));
                }
            }
        });
    }

    private void logout() {
        AccountRepository.logout(this);
        EventBus.getDefault().post("logout");
    }

    // 确认解绑：关闭弹窗并发起解绑
    private void onUnbindConfirmed(DialogBuilder dialog, View v) {
        dialog.dismiss();
        unbindDevice();
    }

    // 弹出解绑确认弹窗
    private void showUnbindDialog() {
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.setTitleText("温馨提示");
        dialog.setContent(
                getString(com.alleno.prototype.R.string.tip_unbind_device)
        );
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", (dialog1, v) -> onUnbindConfirmed(dialog1, v));
        dialog.showDialog();
    }
}
