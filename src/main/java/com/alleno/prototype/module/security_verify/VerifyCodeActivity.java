/*
 * Collects an SMS verification code for the phone number stored in the user session, then submits
 * it either as a login or as a pairing request. After the server accepts it, the screen opens a
 * target screen, posts a bus event or registers the device. start() passes the caller's extras
 * plus an auto-send flag. initView reads the extras and shows the masked phone, and initData then
 * either sends a code at once or only starts the resend countdown. The resend view's countdown
 * callbacks switch its clickability, and onDestroy cancels its timer.
 */
package com.alleno.prototype.module.security_verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.databinding.ActivityVerifycodeBinding;
import com.alleno.prototype.module.login.ResetNewPwdActivity;
import com.alleno.prototype.module.personal.model.User;
import com.alleno.prototype.module.setting.activity.DeviceBindActivity;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.rxbus.model.EventAction;
import com.alleno.prototype.widget.TimeCountDown;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.SessionResult;
import com.alleno.txutils.util.ActivityStack;
import com.alleno.txutils.util.ToastHelper2;

import bus.RxBus;

import account.AccountRepository;

import app.session.UserSession;

public class VerifyCodeActivity extends BaseTitleActivity implements TimeCountDown.TimeCountDownListener {
    private String phone;
    private ActivityVerifycodeBinding binding;
    /**
     * Where to go after success, read from the "target_class" extra. It is matched by simple name
     * against "LoginActivity" and "DeviceBindActivity", and when null the flow falls back to
     * ResetNewPwdActivity.
     */
    private Class<?> targetClass;
    /**
     * True selects the login path and sends a code as soon as the screen opens. False selects the
     * pairing path and only starts the countdown.
     */
    private boolean autoSendMessage;

    /**
     * The countdown starts only when the server returns code 0. Any other code is wrapped in a
     * TxException and sent through the same onError toast.
     */
    private void sendVerifyCode() {
        //获取验证码
        AccountRepository.sendSmsCode(phone, new HttpCallback<HttpResultNew>(this) {
            @Override
            public void onError(TxException error) {
                ToastHelper2.showShortToast(error.getDetailMessage());
            }

            @Override
            public void onSuccess(HttpResultNew result) {
                if (result.getCode() == 0) {
                    if (binding.tvResend != null) {
                        binding.tvResend.startCountDown();
                    }
                } else {
                    onError(new TxException(result));
                }
            }
        });
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // A missing extra defaults to true, so callers that leave the flag out get the login path.
        autoSendMessage = intent.getBooleanExtra("auto_send_message", true);
        targetClass = (Class<?>) intent.getSerializableExtra("target_class");
    }

    public static void start(Context context, Bundle bundle, boolean autoSend) {
        Intent intent = new Intent(context, VerifyCodeActivity.class);
        // The bundle is copied first and the flag is put afterwards, so autoSend overrides any
        // "auto_send_message" key already in the bundle.
        intent.putExtras(bundle);
        intent.putExtra("auto_send_message", autoSend);
        context.startActivity(intent);
    }

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText("\u586b\u5199\u9a8c\u8bc1\u7801");
    }

    @Override
    protected ViewBinding getViewByBinding() {
        binding = ActivityVerifycodeBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initClick() {
        super.initClick();

        binding.tvResend.setOnClickListener(v -> {
            sendVerifyCode();
        });

        binding.tvActivityNext.setOnClickListener(v -> {
            // Only an empty field is rejected here. Any non-empty text goes to the server, which
            // decides whether the code is valid.
            if (binding.editCode.getText().length() > 0) {

                if (autoSendMessage) {
                    // Login path: the code is sent as a credential with the fixed role string
                    // "doctor".
                    AccountRepository.loginAndSaveTokens(this, "doctor", phone, binding.editCode.getText().toString(), new HttpCallback<HttpResultNew<SessionResult>>(this) {
                        @Override
                        public void onError(TxException error) {
                            ToastHelper2.showShortToast(error.getDetailMessage());
                        }

                        @Override
                        public void onSuccess(HttpResultNew<SessionResult> result) {
                            if (result.getCode() == 0) {
                                // For a LoginActivity target no screen is opened; listeners of
                                // "EventBindDeviceVerify" continue the flow instead.
                                if (targetClass != null && targetClass.getSimpleName().equals("LoginActivity")) {
                                    RxBus.getInstance().post(new EventAction("EventBindDeviceVerify"));
                                } else {
                                    Intent intent = new Intent(VerifyCodeActivity.this,
                                            targetClass == null ? ResetNewPwdActivity.class : targetClass);
                                    startAnimActivity(intent);
                                }
                                // The screen finishes on every successful branch so the user
                                // cannot return to an already-used code.
                                finish();
                            } else {
                                onError(new TxException(result));
                            }
                        }
                    });
                }
                else {
                    // Pairing path, used when the caller passed autoSend false.
                    AccountRepository.submitPair(this, phone, binding.editCode.getText().toString(), new HttpCallback<HttpResultNew>(this) {
                        @Override
                        public void onError(TxException error) {
                            ToastHelper2.showShortToast(error.getDetailMessage());
                        }

                        @Override
                        public void onSuccess(HttpResultNew result) {
                            if (result.getCode() == 0) {
                                if (targetClass != null && targetClass.getSimpleName().equals("LoginActivity")) {
                                    // Closes open DeviceBindActivity instances and then starts
                                    // device registration. This screen finishes right after, while
                                    // registerDevice is still pending.
                                    ActivityStack.getInstance().finishActivitiesBySimpleName(DeviceBindActivity.class);
                                    bindDevice();
                                } else {
                                    if (targetClass != null && targetClass.getSimpleName().equals("DeviceBindActivity")) {
                                        RxBus.getInstance().post(new EventAction("EventBindDeviceVerify"));
                                    } else {
                                        startAnimActivity(new Intent(VerifyCodeActivity.this, targetClass == null ? ResetNewPwdActivity.class : targetClass));
                                    }
                                }
                                finish();
                            }
                            else {
                                onError(new TxException(result));
                            }
                        }
                    });
                }

            } else {
                toast("\u9a8c\u8bc1\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
            }
        });
    }

    @Override
    public void initData() {
        if (autoSendMessage) {
            //自动触发发送验证码操作
            binding.tvResend.performClick();
        }
        else {
            // No code is sent here, but the countdown still starts, so resend stays unclickable
            // until it finishes.
            binding.tvResend.startCountDown();
        }
    }

    @Override
    public void initView() {
        parseIntent();

        binding.tvResend.setOnTimerCountDownListener(this);
        // Both the login and pairing requests send this stored number.
        phone = UserSession.loadUserAs(User.class).getPhone();
        //手机号中间四位显示为****
        StringBuilder sb = new StringBuilder(phone);
        // Characters at indexes 3 to 6 become four stars, so "12345678901" is shown as
        // "123****8901".
        sb.replace(3, 7, "****");
        binding.tvPhone.setText(sb.toString());
    }

    @Override
    public void onCountDownStart() {
        // Resend stays unclickable while the countdown runs; onCountDownFinish makes it clickable again.
        binding.tvResend.setClickable(false);
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before the base teardown so the countdown does not keep calling back
        // into this screen.
        binding.tvResend.cancelTimer();
        super.onDestroy();
    }

    @Override
    public void onCountDownFinish() {
        binding.tvResend.setClickable(true);
    }

    @Override
    public void onCountDownTick(int millisUntilFinished) {

    }



    @Override
    public void onCountDownError() {

    }

    private void bindDevice() {
        AccountRepository.registerDevice(this, new HttpCallback<HttpResultNew>() {
            @Override
            public void onError(TxException error) {
               ToastHelper2.showShortToast(error.getDetailMessage());
            }

            @Override
            public void onSuccess(HttpResultNew result) {
                // Codes 0 and 30009 both post "EventBindDeviceSuccess". Any other code is wrapped
                // in a TxException built from the result's message and shown as a toast.
                if (result.getCode() == 0 || 30009 == result.getCode()) {
                    RxBus.getInstance().post(new EventAction("EventBindDeviceSuccess"));
                } else {
                    onError(new TxException(result.getMessage()));
                }
            }
        });
    }
}
