/*
 * Settings screen that links to three security pages: LockActivity, the device list, and password
 * change. Each row launches its page from initClick.
 */
package com.alleno.prototype.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.module.personal.activity.ModifyPasswdActivity;
import com.alleno.prototype.module.security_verify.LockActivity;

/**
 * 账号与设备安全相关
 */
public class AccountDeviceSafeActivity extends BaseTitleActivity {

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, AccountDeviceSafeActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public int getViewByXml() {
		return R.layout.activity_account_device_safe;
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
	}

	@Override
	protected void initClick() {
		// Calling super keeps whatever click handling the base title activity sets up.
		super.initClick();
		findViewById(R.id.ll_lock_view).setOnClickListener(v -> LockActivity.start(this, true, true));
		findViewById(R.id.ll_device_list).setOnClickListener(v -> startActivity(new Intent(this, DeviceListActivity.class)));
		// The password page uses startAnimActivity, while the device list uses plain
		// startActivity.
		findViewById(R.id.ll_modify_passwd).setOnClickListener(v -> startAnimActivity(new Intent(this, ModifyPasswdActivity.class)));
	}

	@Override
	protected void setTitleName(TextView mTvCenterTitle) {
		mTvCenterTitle.setText("账号与设备安全");
	}

}
