/*
 * Resets a forgotten password by phone, SMS code and a new password typed twice, on a screen that
 * slides up when opened. Requesting a code goes through AccountRepository.sendSmsCode. Result code
 * 0 sets codeVerified and starts a TimeCountDown, whose callbacks on this activity lock and unlock
 * the resend control. The done button runs validateInput, which copies the form into fields and
 * also requires codeVerified. requestPasswordReset then sends the phone, code and password and
 * closes the screen on code 0. A text watcher marks the new password red while its format check
 * fails.
 */
package com.alleno.prototype.module.login;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.viewbinding.ViewBinding;

import validate.ValidateUtils;

import com.blankj.utilcode.util.KeyboardUtils;
import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseActivity;
import com.alleno.prototype.databinding.ActivityResetpwdBinding;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.widget.TimeCountDown;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.util.CheckStrength;
import com.alleno.txutils.util.ToastHelper2;

import app.logger.Logger2;

import account.AccountRepository;

public class ResetPwdActivity extends BaseActivity implements TimeCountDown.TimeCountDownListener {

    /**
     * Assigned by validateInput on each submit attempt, even a rejected one, and read by
     * requestPasswordReset.
     */
    private String phone;
    private String code;
    private String password;
    private String rePassword;
    private ActivityResetpwdBinding binding;
    /**
     * Set when the send-code request answers with code 0. validateInput refuses submission while
     * it is false.
     */
    private boolean codeVerified = false;


    @Override
    public void initData() {
        String phoneFromIntent = getIntent().getStringExtra("phone");
        // The phone extra goes through ValidateUtils.formatPhone before it is shown, so the
        // send-code and submit checks later read back the formatted text, not the raw extra.
        binding.etPhone.setText(ValidateUtils.formatPhone(phoneFromIntent));

    }

    @Override
    public int getTransBarId() {
        return 0;
    }

    @Override
    protected ViewBinding getViewByBinding() {
        // Every other method reads binding, so this inflation must happen before initView,
        // initClick or initData use it.
        binding = ActivityResetpwdBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initClick() {
        super.initClick();
        binding.tvResend.setOnClickListener(v -> {
            sendVerifyCode();
        });
        binding.tvActivityDone.setOnClickListener(v -> {
            submitReset();
        });

        binding.ivClose.setOnClickListener(v -> finish());

    }

    @Override
    public void initView() {
        binding.tvResend.setOnTimerCountDownListener(this);
        // Queued with post, so the slide-in starts after initView returns rather than inside it.
        binding.llAnim.post(() -> {
            slideInView(binding.llAnim, 0.5f);
        });
        bindPasswordWatcher();
    }

    /**
     * 重置密码表单提交
     */
    private void submitReset() {
        if (validateInput()) {
            requestPasswordReset();
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendVerifyCode() {
        // Only the phone is checked here, so a code can be requested before the other fields are
        // filled.
        String phone = binding.etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastHelper2.showShortToast("请输入手机号");
            return;
        } else if (!ValidateUtils.isPhoneValid(phone)) {
            ToastHelper2.showShortToast(R.string.find_pwd_error_phone);
            return;
        }
        AccountRepository.sendSmsCode(binding.etPhone.getText().toString(), new HttpCallback<HttpResultNew>(this) {
            @Override
            public void onSuccess(HttpResultNew httpResult) {
                // A non-zero code goes to onError, so the flag is set and the countdown starts only
                // on code 0.
                if (httpResult.getCode() == 0) {
                    codeVerified = true;
                    if (binding.tvResend != null) {
                        binding.tvResend.startCountDown();

                    }
                    Logger2.log("TimeCountDown", "点击");

                } else {
                    onError(new TxException(httpResult));
                }
            }

            @Override
            public void onError(TxException e) {
                ToastHelper2.showShortToast(e.getDetailMessage());
            }
        });
    }

    @Override
    public void onCountDownStart() {
        // The resend button stays disabled until onCountDownFinish.
        binding.tvResend.setClickable(false);
    }

    @Override
    public void onCountDownTick(int millisUntilFinished) {

    }

    @Override
    public void onCountDownFinish() {
        binding.tvResend.setClickable(true);
    }

    @Override
    public void onCountDownError() {

    }

    /**
     * 验证输入的表单
     *
     * @return 如果所有字段验证通过返回true，否则返回false
     */
    private boolean validateInput() {
        // The fields are assigned before any check. Checks run in order and stop at the first
        // failure with a toast: empty phone, phone format, empty code, empty passwords, mismatch,
        // format, strength, and last codeVerified. For example two non-empty but different entries
        // are reported as a mismatch before their format is looked at.
        phone = binding.etPhone.getText().toString();
        code = binding.editCode.getText().toString();
        password = binding.editPwd.getText().toString();
        rePassword = binding.editRePwd.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastHelper2.showShortToast(R.string.find_pwd_empty_phone);
            return false;
        } else if (!ValidateUtils.isPhoneValid(phone)) {
            ToastHelper2.showShortToast(R.string.find_pwd_error_phone);
            return false;
        } else if (TextUtils.isEmpty(code)) {
            ToastHelper2.showShortToast(R.string.find_pwd_empty_verify_code);
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastHelper2.showShortToast(R.string.find_pwd_empty_new_pwd);
            return false;
        } else if (TextUtils.isEmpty(rePassword)) {
            ToastHelper2.showShortToast(R.string.find_pwd_empty_re_new_pwd);
            return false;
        } else if (!TextUtils.equals(password, rePassword)) {
            ToastHelper2.showShortToast(R.string.find_pwd_empty_pwd_diff);
            return false;
        } else if (!ValidateUtils.isPasswordValid(password)) {
            ToastHelper2.showShortToast(getString(R.string.find_pwd_error_pwd));
            return false;
        } else if (!ValidateUtils.isPasswordStrong(password)) {
            ToastHelper2.showShortToast(getString(R.string.find_pwd_error_pwd_level));
            return false;
        } else if (!codeVerified) {
            ToastHelper2.showShortToast(R.string.find_error_verify_code);
            return false;
        }

        return true;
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
                // hides the tip, while text failing isPasswordValid gets a red background, a red
                // clear icon and a CheckStrength tip. Strength is only enforced at submit.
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

    /**
     * 重置密码
     */
    private void requestPasswordReset() {
        // Sends the fields set by validateInput. On code 0 it toasts success and closes; any other
        // code is turned into a TxException and passed to onError.
        AccountRepository.resetPassword(phone, code, password, new HttpCallback<HttpResultNew>(this) {
            @Override
            public void onSuccess(HttpResultNew httpResult) {
                if (httpResult.getCode() == 0) {
                    ToastHelper2.showShortToast("密码修改成功");
                    finish();
                } else {
                    onError(new TxException(httpResult));
                }
            }

            @Override
            public void onError(TxException e) {
                // Result code 30012 shows the fixed "该手机号不存在" message instead of the server's
                // detail; every other failure shows the detail message.
                if (e.getResultCode() != 30012) {
                    ToastHelper2.showShortToast(e.getDetailMessage());
                } else {
                    ToastHelper2.showShortToast("该手机号不存在");
                }
            }


        });
    }

    /**
     * 从自身高度的一定比例处向上滑入
     */
    @SuppressLint("WrongConstant")
    private void slideInView(View rootView, float fromYRatio) {
        // Hiding and then showing at once leaves the view visible before the animation starts.
        rootView.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);
        // Only Y moves: from fromYRatio times its own height below its place back to 0. With 0.5 and a
        // 300 px view, it starts 150 px lower.
        Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromYRatio,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(600);
        rootView.startAnimation(mShowAction);

    }

    @Override
    protected void onDestroy() {
        // Stops the resend timer and hides the soft keyboard for this window before the base class
        // tears the activity down.
        binding.tvResend.cancelTimer();
        KeyboardUtils.hideSoftInput(getWindow());
        super.onDestroy();
    }
}
