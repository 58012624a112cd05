/*
 * Registers a new account from a form of account name, phone, SMS code and password, on a screen
 * that slides up when it opens. The resend control asks AccountRepository for an SMS code. On
 * result code 0 it starts a TimeCountDown, whose callbacks on this activity disable and re-enable
 * the control. The done button runs validateInput, which copies the form into fields, then
 * doRegister. On success it stores the phone and both tokens, posts an AccountEvent carrying the
 * account and password, and closes the screen. A text watcher marks the password field red while
 * its format check fails.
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

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseActivity;
import com.alleno.prototype.databinding.ActivityRegisterBinding;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.widget.TimeCountDown;
import com.alleno.txutils.HttpManager;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.SessionResult;
import com.alleno.txutils.util.CheckStrength;
import com.alleno.txutils.util.MmkvUtils;
import com.alleno.txutils.util.ToastHelper2;

import event.AccountEvent;

import app.session.UserSession;

import org.greenrobot.eventbus.EventBus;

import app.logger.Logger2;

import account.AccountRepository;

public class RegisterActivity extends BaseActivity implements TimeCountDown.TimeCountDownListener {

    /**
     * Filled from the form by validateInput on each submit attempt and read later by doRegister
     * and onRegisterSuccess, so they hold the values of the last submit, even a rejected one.
     */
    private String account;
    private String phone;
    private String code;
    private String password;
    private ActivityRegisterBinding binding;

    @Override
    public int getTransBarId() {
        return 0;
    }

    @Override
    protected ViewBinding getViewByBinding() {
        // Every other method reads binding, so this inflation must happen before initView,
        // initClick or initData touch it.
        binding = ActivityRegisterBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initClick() {
        super.initClick();
        binding.tvResend.setOnClickListener(v -> {
            sendVerifyCode();
        });
        binding.tvActivityDone.setOnClickListener(v -> {
            submitRegister();
        });
        binding.ivClose.setOnClickListener(v -> finish());
    }


    @Override
    public void initData() {
        // Phone and code are put into the form only together: both must be non-empty and the phone
        // must pass isPhoneValid, or both fields stay as the layout left them. For example a valid
        // phone with no code fills neither field.
        String phoneFromIntent = getIntent().getStringExtra("phone");
        String codeFromIntent = getIntent().getStringExtra("code");
        if (!TextUtils.isEmpty(phoneFromIntent) && ValidateUtils.isPhoneValid(phoneFromIntent)) {
            if (!TextUtils.isEmpty(codeFromIntent)) {

                binding.etPhone.setText(phoneFromIntent);
                binding.editCode.setText(codeFromIntent);
            }
        }
    }

    @Override
    public void initView() {
        // This activity receives the countdown callbacks, which lock and unlock the resend
        // control.
        binding.tvResend.setOnTimerCountDownListener(this);
        // The slide-in is queued with post, so it starts after initView returns rather than inside
        // it.
        binding.llAnim.post(() -> {
            slideInView(binding.llAnim, 0.5f);
        });
        bindPasswordWatcher();
    }

    /**
     * 注册表单提交
     */
    private void submitRegister() {
        if (validateInput()) {
            doRegister();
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
        // The request reads the field text again rather than the checked local; both come from the
        // same field in the same click.
        AccountRepository.sendSmsCode(binding.etPhone.getText().toString(), new HttpCallback<HttpResultNew>(this) {
            @Override
            public void onSuccess(HttpResultNew httpResult) {
                // Only result code 0 starts the countdown. Any other code is turned into a
                // TxException and shown through onError, the same toast path as a request failure.
                if (httpResult.getCode() == 0) {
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
        // Disabling the control while the timer runs blocks another send until onCountDownFinish
        // makes it clickable again.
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
        // The four fields are assigned before any check, so a failed validation still overwrites
        // them. Checks run in order, and the first failure shows its toast and returns false; for
        // example an empty account is reported and a bad phone is not looked at.
        account = binding.etAccount.getText().toString();
        phone = binding.etPhone.getText().toString();
        code = binding.editCode.getText().toString();
        password = binding.etPwd.getText().toString();

        if (TextUtils.isEmpty(account)) {
            ToastHelper2.showShortToast(R.string.find_pwd_empty_account);
            return false;
        } else if (TextUtils.isEmpty(phone)) {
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
        } else if (!ValidateUtils.isPasswordValid(password)) {
            ToastHelper2.showShortToast(getString(R.string.find_pwd_error_pwd));
            return false;
        } else if (!ValidateUtils.isPasswordStrong(password)) {
            ToastHelper2.showShortToast(getString(R.string.find_pwd_error_pwd_level));
            return false;
        }

        return true;
    }

    /**
     * 输入密码时校验格式，不合规则标红并提示密码强度
     */
    private void bindPasswordWatcher() {
        binding.etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // There are three outcomes. Empty text restores the normal background and hides
                // the tip. Text failing isPasswordValid gets the red background, a red clear icon
                // and a tip from CheckStrength. Passing text restores the normal look.
                String pwd = binding.etPwd.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    if (!ValidateUtils.isPasswordValid(pwd)) {
                        binding.etPwd.setBackgroundResource(R.drawable.bg_edit_corner_red);
                        binding.etPwd.setClearDrawableColor(Color.RED);
                        binding.tvPwdTip.setVisibility(View.VISIBLE);
                        binding.tvPwdTip.setText(CheckStrength.getStrengthTip(pwd));
                    } else {
                        binding.etPwd.setBackgroundResource(R.drawable.bg_edit_corner);
                        binding.etPwd.setClearDrawableColor(Color.TRANSPARENT);
                        binding.tvPwdTip.setVisibility(View.GONE);
                    }
                } else {
                    binding.etPwd.setBackgroundResource(R.drawable.bg_edit_corner);
                    binding.etPwd.setClearDrawableColor(Color.TRANSPARENT);
                    binding.tvPwdTip.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 注册新账户
     */
    private void doRegister() {
        // Sends the fields set by validateInput. Code 0 goes to onRegisterSuccess with the phone
        // field; any other code is shown as an error toast.
        AccountRepository.activateAccount(this, account, phone, code, password, new HttpCallback<HttpResultNew<SessionResult>>(this) {
            @Override
            public void onSuccess(HttpResultNew<SessionResult> httpResult) {
                if (httpResult.getCode() == 0) {
                    onRegisterSuccess(phone, httpResult);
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

    /**
     * 注册成功更新全局session信息
     */

    private void onRegisterSuccess(String phone, HttpResultNew<SessionResult> data) {
        // A response whose data has no user returns here without storing anything, posting an
        // event or closing, so the screen stays open with no message.
        if (data.getCode() == 0) {
            if (data.getData().getUser() == null) {
                return;
            }
            // The phone is kept under the "user_name" key and both tokens go to UserSession, all
            // using the context held by HttpManager.
            MmkvUtils.putSharedData(HttpManager.getInstance().getContext(), "user_name", phone);
            UserSession.getInstance().setAccessToken(HttpManager.getInstance().getContext(), data.getData().getAccess_token());
            UserSession.getInstance().setRefreshToken(HttpManager.getInstance().getContext(), data.getData().getRefresh_token());
        } else {
            return;
        }
        // Listeners get the account and password from the last validated submit together with
        // true, and the screen then closes.
        EventBus.getDefault().post(new AccountEvent(account, password, true));
        finish();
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
        // 400 px view, it starts 200 px lower.
        Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromYRatio,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(600);
        rootView.startAnimation(mShowAction);

    }

    @Override
    protected void onDestroy() {
        // Stops the resend timer before the base class tears the activity down.
        binding.tvResend.cancelTimer();
        super.onDestroy();
    }

}
