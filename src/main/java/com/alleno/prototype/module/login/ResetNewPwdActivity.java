/*
 * Sets a new password from two matching entries after checking format and strength. The done
 * button calls AccountRepository.changePassword with the literal "123456" as the old password, and
 * it refuses a new password equal to that literal. When the server answers code 0, it posts an
 * AccountEvent carrying the new password with setLoggedIn(false), shows a success toast and
 * closes.
 */
package com.alleno.prototype.module.login;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import validate.ValidateUtils;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.databinding.ActivityResetNewPwdBinding;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.ResetPwdResult;
import com.alleno.txutils.util.CheckStrength;
import com.alleno.txutils.util.ToastHelper2;

import event.AccountEvent;

import org.greenrobot.eventbus.EventBus;

import account.AccountRepository;

public class ResetNewPwdActivity extends BaseTitleActivity {

    private ActivityResetNewPwdBinding binding;


    @Override
    protected void setTitleName(TextView textView) {
        textView.setText("设置密码");
    }

    @Override
    protected ViewBinding getViewByBinding() {
        // binding is assigned here and read by initClick, initView and the watcher, so this must
        // run before them.
        binding = ActivityResetNewPwdBinding.inflate(getLayoutInflater());
        return binding;
    }


    @Override
    public void initData() {

    }

    @Override
    protected void initClick() {
        super.initClick();
        binding.tvActivityDone.setOnClickListener(v -> {
            // Checks run in order, and the first failure toasts and stops: either field empty,
            // then format, strength and finally equality. Format and strength are judged on the
            // first entry only; the second only has to equal it.
            String password = binding.editPwd.getText().toString();
            String confirmPassword = binding.editPwdconfirm.getText().toString();
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
                ToastHelper2.showShortToast("输入不能为空");
                return;
            } else if (!ValidateUtils.isPasswordValid(password)) {
                ToastHelper2.showShortToast(getString(R.string.find_pwd_error_pwd));
                return;
            } else if (!ValidateUtils.isPasswordStrong(password)) {
                ToastHelper2.showShortToast(getString(R.string.find_pwd_error_pwd_level));
                return;
            } else if (password.equals(confirmPassword)) {
                // Matching entries equal to the literal "123456" get a toast and no request is
                // sent.
                if (!password.equals("123456")) {
                    // Inside the lambda, this is the activity, so the activity is what the
                    // HttpCallback is built with.
                    AccountRepository.changePassword("123456", password, new HttpCallback<HttpResultNew<ResetPwdResult>>(this) {
                        @Override
                        public void onSuccess(HttpResultNew<ResetPwdResult> httpResult) {
                            // Any non-zero code goes through onError and shows its detail message,
                            // and the screen stays open.
                            if (httpResult.getCode() == 0) {
                                EventBus.getDefault().post(new AccountEvent(password).setLoggedIn(false));
                                ToastHelper2.showShortToast("密码修改成功");
                                finish();
                            } else {
                                onError(new TxException(httpResult));
                            }
                        }

                        @Override
                        public void onError(TxException e) {
                            ToastHelper2.showShortToast(e.getDetailMessage());
                        }
                    });
                } else {
                    ToastHelper2.showShortToast("不能设置初始密码");
                }
            } else {
                ToastHelper2.showShortToast("两次密码不一致");
            }
        });
    }

    /**
     * 输入密码时校验格式，不合规则标红并提示密码强度
     */
    private void bindPasswordWatcher() {
        binding.editPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself. Empty or valid text restores the normal background and
                // hides the tip; invalid text turns the field red and shows a CheckStrength tip.
                // Only the first password field is watched; the confirm field has no live check.
                String pwd = binding.editPwd.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    if (!ValidateUtils.isPasswordValid(pwd)) {
                        binding.editPwd.setBackgroundResource(R.drawable.bg_edit_corner_red);
                        binding.editPwd.setClearDrawableColor(Color.RED);
                        binding.tvPwdTip.setVisibility(View.VISIBLE);
                        binding.tvPwdTip.setText(CheckStrength.getStrengthTip(pwd));
                    } else {
                        binding.editPwd.setBackgroundResource(R.drawable.bg_edit_corner);
                        binding.editPwd.setClearDrawableColor(Color.TRANSPARENT);
                        binding.tvPwdTip.setVisibility(View.GONE);
                    }
                } else {
                    binding.editPwd.setBackgroundResource(R.drawable.bg_edit_corner);
                    binding.editPwd.setClearDrawableColor(Color.TRANSPARENT);
                    binding.tvPwdTip.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void initView() {
        bindPasswordWatcher();
    }
}
