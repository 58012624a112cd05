/*
 * Binds the current device to the logged-in account in one of two modes chosen by intent extras.
 * In selfNewDevice mode it registers this device through AccountRepository.registerDevice. In the
 * other mode it submits a bind application through DeviceApi.bindDevice, carrying the sendSms
 * toggle. When needVerifySMS2Bind is set, VerifyCodeActivity runs first. In the application mode,
 * its result comes back as an RxBus EventAction that sets smsVerified, and onResume then sends the
 * request. parseIntent runs in setTitleName, and both initView and the bind button depend on the
 * selfNewDevice value it sets.
 */
package com.alleno.prototype.module.setting.activity;

import bus.RxBus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import account.AccountRepository;
import account.DeviceApi;

import androidx.viewbinding.ViewBinding;

import app.session.UserSession;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.databinding.ActivityDeviceBindBinding;
import com.alleno.prototype.module.login.LoginActivity;
import com.alleno.prototype.module.personal.model.User;
import com.alleno.prototype.module.security_verify.VerifyCodeActivity;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.rxbus.model.EventAction;
import com.alleno.prototype.widget.DeviceSelectDialog;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.BindDeviceBean;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.util.DeviceUtil;
import com.alleno.txutils.util.StringHelper;
import com.alleno.txutils.util.ToastHelper2;
import com.alleno.txutils.widget.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定设备页面
 */
public class DeviceBindActivity extends BaseTitleActivity {
	private String androidId;
	private String deviceName;
	private String deviceVersion;
	private String phone;
	private String employeeId;
	private User user;
	/**
	 * Set by the RxBus verification event and consumed once in onResume.
	 */
	private boolean smsVerified;
	/**
	 * Starts true. The icon toggles it, and it is sent with the bind application.
	 */
	private boolean sendSms = true;
	private boolean selfNewDevice;
	private boolean needVerifySms;

	private ActivityDeviceBindBinding binding;

	@Override
	protected ViewBinding getViewByBinding() {
		binding = ActivityDeviceBindBinding.inflate(getLayoutInflater());
		return binding;
	}

	@Override
	protected void initClick() {
		super.initClick();

		binding.ivSendSms.setOnClickListener(view -> {
			sendSms = !sendSms;
			if (sendSms) {
				binding.ivSendSms.setImageResource(R.mipmap.ic_statement_1);
			} else {
				binding.ivSendSms.setImageResource(R.mipmap.ic_statement_0);
			}
		});

		binding.tvBind.setOnClickListener(view -> {
			if (selfNewDevice) {
				if (needVerifySms) {
					// 需要先验证短信账号，然后再调用绑定
					Bundle bundle = new Bundle();
					bundle.putSerializable("target_class", LoginActivity.class);
					VerifyCodeActivity.start(this, bundle, false);
				} else {
					submitBindRequest();
				}
			} else {
				if (needVerifySms) {
					startSmsVerify();
				} else {
					requestBindNewDevice();
				}
			}
		});
	}

	private void parseIntent() {
		Intent intent = getIntent();
		selfNewDevice = intent.getBooleanExtra("selfNewDevice", false);
		needVerifySms = intent.getBooleanExtra("needVerifySMS2Bind", false);
	}

	public static void start(Activity from, boolean selfNewDevice, boolean needVerifySMS2Bind) {
		Intent intent = new Intent(from, DeviceBindActivity.class);
		intent.putExtra("selfNewDevice", selfNewDevice);
		intent.putExtra("needVerifySMS2Bind", needVerifySMS2Bind);
		from.startActivity(intent);
	}

	@Override
	public void initData() {
		user = UserSession.loadUserAs(User.class);
		if (user != null) {
			phone = user.getPhone();
			employeeId = user.getEmployee_id();

			// Replaces characters 3 to 6 with stars: "13812345678" becomes "138****5678".
			if (StringHelper.isPhoneNumber(phone)) {
				StringBuilder sb = new StringBuilder(phone);
				String dot = "****";
				sb.replace(3, 7, dot);
				binding.tvPhone.setText(sb.toString());
			} else {
				binding.tvPhone.setText(StringHelper.dashIfEmpty(phone));
			}

			binding.tvEmployeeId.setText(StringHelper.dashIfEmpty(employeeId));
		}

		androidId = DeviceUtil.getAndroidId(this);
		deviceName = DeviceUtil.getDeviceName();
		deviceVersion = DeviceUtil.getDeviceVersion();

		binding.tvDeviceName.setText(StringHelper.dashIfEmpty(deviceName));
		binding.tvDeviceVersion.setText(StringHelper.dashIfEmpty(deviceVersion));

		String showMaskAndroidId = StringHelper.maskMiddle(androidId);
		binding.tvDeviceNumber.setText(StringHelper.dashIfEmpty(showMaskAndroidId));

		// Registered through addSubscription so the base activity holds the subscription.
		addSubscription(RxBus.getInstance().toObservable(EventAction.class).subscribe(this::onBindVerifyEvent));
	}

	@Override
	public void initView() {
		if (selfNewDevice) {
			binding.vSwitchSms.setVisibility(View.GONE);
			binding.tvTipsBindDevice.setText(R.string.tip_bind_self_new_device);
			binding.tvBind.setText("绑定该设备");
		} else {
			binding.vSwitchSms.setVisibility(View.VISIBLE);
			binding.tvTipsBindDevice.setText(R.string.tip_bind_new_device);
			binding.tvBind.setText("申请绑定新设备");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the request, so a later resume does not send it again.
		if (smsVerified) {
			// 短信验证成功
			smsVerified = false;
			requestBindNewDevice();
		}
	}

	@Override
	protected void setTitleName(TextView mTvCenterTitle) {
		parseIntent();
		if (selfNewDevice) {
			mTvCenterTitle.setText("绑定设备");
		} else {
			mTvCenterTitle.setText("绑定新设备");
		}
	}

	private void submitBindRequest() {
		addCall(mCall = AccountRepository.registerDevice(this, new HttpCallback<HttpResultNew>() {
			@Override
			public void onError(TxException e) {
				ToastHelper2.showShortToast(e.getDetailMessage());
			}

			@Override
			public void onSuccess(HttpResultNew hrn) {
				// Code 30009 counts as success here too: the activity posts EventBindDeviceSuccess
				// and finishes.
				if (hrn.getCode() == 0 || 30009 == hrn.getCode()) {
					RxBus.getInstance().post(new EventAction("EventBindDeviceSuccess"));
					finish();
				} else {
					onError(new TxException(hrn.getMessage()));
				}
			}
		}));
	}

	private void applyBindDevice(ArrayList<String> deviceIds, final DeviceSelectDialog selectDialog) {

		// deviceIds is null on the first application and holds the chosen device ids on a retry
		// from the selection dialog.
		addCall(mCall = DeviceApi.bindDevice(this, user.getId(), sendSms, deviceIds, new HttpCallback<HttpResultNew<List<BindDeviceBean>>>(this) {
			@Override
			public void onError(TxException e) {
				ToastHelper2.showShortToast(e.getDetailMessage());
			}

			@Override
			public void onSuccess(HttpResultNew<List<BindDeviceBean>> hrn) {
				// 30023 reports an error before the dialog is dismissed, so the selection dialog
				// stays open for another choice.
				if (30023 == hrn.getCode()) {
					onError(new TxException(hrn.getMessage()));
					return;
				}

				if (null != selectDialog) {
					selectDialog.dismiss();
				}

				// 0 shows a notice that finishes the activity when acknowledged. 30009 offers the
				// server's device list for selection. 30010 shows the server message and also
				// finishes on acknowledgement.
				if (hrn.getCode() == 0) {
					showNoticeDialog("新设备绑定申请已提交，请耐心等候……");
					RxBus.getInstance().post(new EventAction("EventApplyBindDeviceSuccess"));
				} else if (hrn.getCode() == 30009) {
					// need show dialog for user choose device
					showDeviceSelectDialog(hrn.getData(), hrn.getMessage());
				} else if (hrn.getCode() == 30010) {
					showNoticeDialog(hrn.getMessage());
				} else {
					onError(new TxException(hrn.getMessage()));
				}
			}
		}));
	}

	private void startSmsVerify() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("target_class", DeviceBindActivity.class);
		VerifyCodeActivity.start(this, bundle, false);
	}

	private void requestBindNewDevice() {
		applyBindDevice(null, null);
	}

	private void onBindVerifyEvent(EventAction action) {
		if ("EventBindDeviceVerify" == action.id) {
			smsVerified = true;
		}
	}

	private void onDeviceSelected(final DeviceSelectDialog selectDialog, View selectView, List<BindDeviceBean> selectList) {
		// An empty selection only shows a toast and leaves the dialog open.
		if (selectList == null || selectList.size() == 0) {
			ToastHelper2.showShortToast("请勾选需要解绑的设备");
			return;
		}

		ArrayList<String> deviceIdList = new ArrayList<>();

		//传过来的是数组(多选情况)
		for (BindDeviceBean bindDeviceBean : selectList) {
			deviceIdList.add(bindDeviceBean.getDevice_id());
		}

		applyBindDevice(deviceIdList, selectDialog);
	}

	private void showDeviceSelectDialog(List<BindDeviceBean> devices, String msg) {
		DeviceSelectDialog dialog = new DeviceSelectDialog(this, devices);
		dialog.setTitleText("温馨提示");
		if (!TextUtils.isEmpty(msg)) {
			dialog.setMessageText(msg);
		}
		// Cancel has no listener, and the dialog cannot be dismissed by tapping outside it.
		dialog.setNegativeButton("取消", null);
		dialog.setPositiveButton("确定", (selectDialog, selectView, selectList) -> onDeviceSelected(selectDialog, selectView, selectList));
		dialog.showDialogCancelable(false);
	}

	private void showNoticeDialog(String msg) {
		DialogBuilder dialog = new DialogBuilder(this);
		dialog.setTitleText("温馨提示");
		dialog.setMessageText(msg);
		dialog.setNegativeButtonVisibility(View.GONE);
		// Acknowledging the notice closes the dialog and leaves the screen.
		dialog.setPositiveButton("知道了", (d, v) -> closeAndFinish(d, v));
		dialog.showDialogCancelable(false);
	}

	private void closeAndFinish(DialogBuilder d, View v) {
		d.dismiss();
		finish();
	}
}
