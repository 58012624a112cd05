/*
 * Settings screen that routes to other screens (about, privacy, lock screen, device list, account
 * and device, system app settings) and handles logout, account cancellation, cache clearing and
 * the notification switch. The view model is created before the layout is inflated and supplies
 * the cache size as observable data, which initView binds to a text view. The logout and
 * cancel-account dialogs both send a logout request to the server and then log out locally at
 * once, without waiting for the reply.
 */
package com.alleno.prototype.module.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.AppUtils;
import com.alleno.prototype.AboutActivityCompose;
import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.databinding.ActivitySettingBinding;
import com.alleno.prototype.module.personal.activity.PrivateActivity;
import com.alleno.prototype.module.security_verify.LockActivity;
import com.alleno.prototype.module.setting.vm.VMSettingActivity;
import com.alleno.txutils.util.MmkvUtils;
import com.alleno.txutils.widget.DialogBuilder;
import com.netease.nimlib.sdk.NIMClient;

import dialog.ListDialog;

import org.greenrobot.eventbus.EventBus;

import account.AccountRepository;
import account.UserHelper;

public class SettingActivity extends BaseTitleActivity {
    private VMSettingActivity viewModel;

    private ActivitySettingBinding binding;

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText("设置");
    }

    @Override
    protected ViewBinding getViewByBinding() {
        // Created here so it already exists when initView observes getCacheSize.
        viewModel = new ViewModelProvider(this).get(VMSettingActivity.class);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initClick() {
        super.initClick();
        binding.llSettingAboutUs.setOnClickListener(v -> {
            startAnimActivity(new Intent(this, AboutActivityCompose.class));
        });
        binding.tvLogout.setOnClickListener(v -> {
            showLogoutDialog();
        });
        // The log-off button is shown only to super users, but its click listener is attached
        // either way.
        if (UserHelper.isSuperUser()) {
            binding.tvLogOff.setVisibility(View.VISIBLE);
        }
        binding.tvLogOff.setOnClickListener(v -> {
            showCancelAccountDialog();
        });
        binding.llPrivate.setOnClickListener(v -> {
            startActivity(new Intent(this, PrivateActivity.class));
        });
        //锁屏
        binding.llLockView.setOnClickListener(v -> {
            LockActivity.start(this, true, true);
        });


        // 设备管理
        binding.llDeviceList.setOnClickListener(v -> {
            startActivity(new Intent(this, DeviceListActivity.class));
        });

        //清除缓存
        binding.llClearCache.setOnClickListener(v -> new DialogBuilder(this)
                .setTitleText("提示")
                .setContent("清除缓存？")
                .setPositiveButton("确定", (dialog, v1) -> {
                    AccountRepository.clearCache(this);
                    // The cache is cleared first; the view model then recalculates the size, and
                    // the observer in initView shows the new value.
                    viewModel.refreshCacheSize();
                    toast("缓存清除成功");
                    dialog.dismiss();
                }).setNegativeButton("取消", null)
                .showDialog());

        // 关于
        binding.llAbout.setOnClickListener(v -> {
            startActivity(new Intent(this, AboutActivityCompose.class));
        });

        // 账号与设备
        binding.llAccountDeviceSafe.setOnClickListener(v -> AccountDeviceSafeActivity.start(this));

        // 应用设置
        binding.llAppSetting.setOnClickListener(v -> AppUtils.launchAppDetailsSettings());

    }

    // 个人退出登录
    private void logout() {
        AccountRepository.logout(this);
        EventBus.getDefault().post("logout");
    }

    @Override
    public void initData() {
        String appContent = "关于" + getString(R.string.app_name);

        binding.tvAppAbout.setText(appContent);
    }

    @Override
    public void initView() {
        // The stored flag means do-not-disturb, the inverse of notifications being on: checking
        // the switch saves true and turns IM notifications off.
        boolean noDisturb = (boolean) MmkvUtils.getSharedData(this, "IM_NO_DISTURB", false);
        binding.switchNotification.setChecked(noDisturb);
        binding.switchNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MmkvUtils.putSharedData(this, "IM_NO_DISTURB", isChecked);
            NIMClient.toggleNotification(!isChecked);
        });

        viewModel.getCacheSize().observe(this, cacheSize -> {
            showCacheSize(cacheSize);
        });
    }

    private void showCacheSize(String value) {
        binding.tvCacheSize.setText(value);
    }

    // 注销账号选项点击：通知服务端后本地退出
    private void onCancelAccountSelected(View itemView, CharSequence txt) {
        // logout() runs immediately after the request is sent; LogoutRemoteCallback only logs the
        // server's answer.
        AccountRepository.logoutFromServer(new LogoutRemoteCallback(this));
        logout();
    }
    // 退出登录选项点击：通知服务端后本地退出
    private void onLogoutOptionSelected(View itemView, CharSequence txtNoUse) {
        // Behaves like onCancelAccountSelected.
        AccountRepository.logoutFromServer(new LogoutRemoteCallback(this));
        logout();
    }

    // 显示注销账号弹窗
    private void showCancelAccountDialog() {
        ListDialog dialog = new ListDialog(this);
        dialog.setTip("注销账号七日之内不可以登录，否则将取消注销过程。");
        dialog.setItems(new CharSequence[]{
                Html.fromHtml("<font color='#ff3b3b'>注销</font>")
        });
        dialog.show();
        // The handler ignores which item was tapped, since the list holds a single entry.
        dialog.setItemClick((item, txt) -> onCancelAccountSelected(item, txt));
    }

    // 显示退出登录弹窗
    private void showLogoutDialog() {
        ListDialog dialog = new ListDialog(this);
        dialog.setTip("确定退出此账号吗");
        dialog.setItems(new CharSequence[]{
                Html.fromHtml("<font color='#ff3b3b'>退出</font>")
        });
        dialog.show();
        dialog.setItemClick((item, txt) -> onLogoutOptionSelected(item, txt));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lock switch only displays state, and taps go to llLockView, which opens
        // LockActivity. binding is set only in getViewByBinding, so this line must come after
        // super.onCreate.
        binding.scLockView.setClickable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume so the switch reflects changes made in LockActivity; a
        // non-empty saved lock means the lock is on.
        String savedLock = UserHelper.getSavedLock(this);
        if (!TextUtils.isEmpty(savedLock)) {
            binding.scLockView.setChecked(true);
        } else {
            binding.scLockView.setChecked(false);
        }
    }
}
