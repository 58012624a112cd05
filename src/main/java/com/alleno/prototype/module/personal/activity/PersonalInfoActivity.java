/*
 * Shows the signed-in doctor's profile screen. Avatar, employee id, level and department are
 * filled from the locally stored session user in initView. The national doctor code is fetched in
 * initData and kept in yibaoNo for both display and copying. Each row's click opens the avatar
 * picker, the QR code screen or one of two hybrid web pages, or copies that code. The avatar
 * picker is built in initView and receives activity results through onActivityResult, so it has to
 * exist before any result comes back.
 */
package com.alleno.prototype.module.personal.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import image.ImageLoader;

import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.databinding.ActivityPersonalInfoBinding;
import com.alleno.prototype.module.contacts.model.DoctorInfoBean;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.personal.model.User;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.util.StringHelper;
import com.alleno.txutils.util.ToastHelper2;

import app.session.UserSession;

import account.UserHelper;

import avatar.AvatarPicker;

import api.DoctorApi;

public class PersonalInfoActivity extends BaseTitleActivity {

    private ActivityPersonalInfoBinding binding;

    @Override
    protected ViewBinding getViewByBinding() {
        // binding is assigned only here, and every other method dereferences it, so they all rely
        // on this having run first.
        binding = ActivityPersonalInfoBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setTitleName(TextView titleView) {
        titleView.setText("个人信息");
    }

    @Override
    protected void initClick() {
        super.initClick();
        binding.llChangAvatar.setOnClickListener(view -> {
            // The toast tells the user why camera permission is used, and appears before the
            // picker opens.
            ToastHelper2.showLongToast("使用您的相机权限，方便您修改头像");
            avatarPicker.showPicker();
        });
        binding.llPersonalQrcode.setOnClickListener(v -> startAnimActivity(new Intent(PersonalInfoActivity.this, MyQRcodeActivity.class)));
        // Both hybrid pages load the same doctorCard route and differ only in the type query
        // parameter.
        binding.llDoctorGrjj.setOnClickListener(v -> MDTWebActivity.start(PersonalInfoActivity.this, new HybridActivityParams().setUrl("https://clinic.example:28081/front/ehospital-doctor/#/doctorCard?type=bga")));
        binding.llDoctorGrsc.setOnClickListener(v -> MDTWebActivity.start(PersonalInfoActivity.this, new HybridActivityParams().setUrl("https://clinic.example:28081/front/ehospital-doctor/#/doctorCard?type=brief")));
        binding.llPersonalYibaoNo.setOnClickListener(v -> {
            // yibaoNo stays null until initData's request returns data, so taps before that, or
            // after a failed request, do nothing.
            if (!TextUtils.isEmpty(yibaoNo)) {
                StringHelper.copyToClipboard(this, yibaoNo);
                ToastHelper2.showShortToast("已复制到剪贴板");
            }
        });
    }

    /**
     * Package-private and created in initView; the avatar click listener and onActivityResult both
     * use it.
     */
    AvatarPicker avatarPicker;

    @Override
    public void initView() {
        avatarPicker = new AvatarPicker(this, binding.ivPerInfoAvatar);
        // The session user is read with no null check, so this screen expects a user to be stored
        // already.
        User user = UserSession.loadUserAs(User.class);
        ImageLoader.loadAvatar(this, binding.ivPerInfoAvatar, UserHelper.getAvatarOrIcon(user), 4, UserHelper.getGenderIcon(user.getGender()));
        // dashIfEmpty puts a placeholder in place of a missing or empty value rather than leaving
        // the field blank.
        binding.tvPerInfoEmployeeId.setText(StringHelper.dashIfEmpty(user.getEmployee_id()));
        binding.tvPerInfoDocLevel.setText(StringHelper.dashIfEmpty(user.getDocLevel()));
        binding.tvPerInfoDeptName.setText(StringHelper.dashIfEmpty(user.getDept_name()));
    }

    @Override
    public void initData() {
        addCall(DoctorApi.getDoctorInfo(new HttpCallback<HttpResultNew<DoctorInfoBean>>() {
            @Override
            public void onSuccess(HttpResultNew<DoctorInfoBean> hrn) {
                // Only code 0 counts as success. Any other code goes to onError, which is empty,
                // so the insurance field keeps its layout default.
                if (hrn.getCode() == 0) {
                    DoctorInfoBean data = hrn.getData();
                    if (data != null) {
                        // Storing the code in the field is what lets the clipboard listener copy
                        // it later.
                        yibaoNo = data.getNational_doc_code();
                        binding.tvYibaoNo.setText(StringHelper.dashIfEmpty(yibaoNo));
                    }
                } else {
                    onError(new TxException(hrn));
                }
            }

            @Override
            public void onError(TxException e) {
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the picker whatever its request code, so the picker must tell
        // its own results apart.
        avatarPicker.onActivityResult(requestCode, resultCode, data);
    }

    private String yibaoNo;//个人医保号
}
