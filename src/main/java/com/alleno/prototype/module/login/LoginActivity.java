/*
 * Runs the doctor's password login and routes on the reply code. login checks the two fields,
 * hashes the password with MD5 and sends it. onLoggedIn saves any user JSON, then either opens the
 * SMS or device-binding screen or, on success, stores the IM account, connects IM, opens the home
 * screen and closes the splash and this screen. The verification screens report back through RxBus
 * actions or an EventBus AccountEvent, and both call login again with whatever the fields hold at
 * that moment.
 */
package com.alleno.prototype.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewbinding.ViewBinding;

import com.alleno.prototype.CustomApplication;
import com.alleno.prototype.common.base.BaseActivity;
import com.alleno.prototype.databinding.ActivityLoginBinding;
import com.alleno.prototype.module.main.activity.HomeActivity;
import com.alleno.prototype.module.security_verify.VerifyCodeActivity;
import com.alleno.prototype.module.session.tools.IMTools;
import com.alleno.prototype.module.setting.activity.DeviceBindActivity;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.rxbus.model.EventAction;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.SessionResult;
import com.alleno.txutils.util.ActivityStack;
import com.alleno.txutils.util.JsonHelper;
import com.alleno.txutils.util.TextNormalizer;
import com.therouter.router.Route;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import account.AccountRepository;
import app.session.UserSession;
import bus.RxBus;
import event.AccountEvent;

/**
 * Logs the doctor in with account and password. The server may first ask for an SMS login
 * (password never set), an SMS check of this device, or binding this device; those screens report
 * back here, and the login is tried again.
 */
@Route(path = "/login/activity")
public class LoginActivity extends BaseActivity {
    /**
     * Set when the base class inflates the layout through getViewByBinding. Every other method
     * reads views through it, so that inflation must come first.
     */
    private ActivityLoginBinding binding;

    @Override
    protected ViewBinding getViewByBinding() {
        return binding = ActivityLoginBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // The kicked-out notice shows only once because the flag is cleared right after. Both
        // global flags are reset each time this screen is built, whatever their earlier values.
        if (CustomApplication.isShowKODialog) {
            toast("您的账号已在其他设备登录，请重新登录");
        }
        CustomApplication.isShowKODialog = false;
        CustomApplication.isWontAutoLogin = false;
        // Needed for onAccountEvent. EventBus rejects registering the same subscriber twice, so
        // this must run only once per instance.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initClick() {
        binding.tvLogin.setOnClickListener(v -> login());
        // The typed account is passed as "phone" so the register and reset screens can start
        // prefilled. It is passed even when empty.
        binding.tvRegister.setOnClickListener(v -> startAnimActivity(new Intent(this, RegisterActivity.class)
                .putExtra("phone", binding.etAccount.getText().toString())));
        binding.tvForgetPwd.setOnClickListener(v -> startAnimActivity(new Intent(this, ResetPwdActivity.class)
                .putExtra("phone", binding.etAccount.getText().toString())));
    }

    @Override
    protected void initData() {
        // Any of the three device-binding actions retries login with the current field values.
        addSubscription(RxBus.getDefault().toObservable(EventAction.class).subscribe(action -> {
            if (TextUtils.equals("EventBindDeviceVerify", action.id) || TextUtils.equals("EventBindDeviceSuccess", action.id)
                    || TextUtils.equals("EventApplyBindDeviceSuccess", action.id)) {
                login();
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        // A null account keeps the typed one, but the password is always replaced.
        if (event.account != null) {
            binding.etAccount.setText(event.account);
        }
        binding.etPassword.setText(event.password);
        // Logs in again only when the event says the user is not yet logged in.
        if (!event.loggedIn) {
            login();
        }
    }

    private void login() {
        String account = binding.etAccount.getText().toString().trim();
        String password = binding.etPassword.getText().toString();
        // Only emptiness is checked. The account is trimmed but the password is not, so
        // surrounding spaces count as part of it.
        if (TextUtils.isEmpty(account)) {
            toast("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            toast("请输入密码");
            return;
        }
        // Only the MD5 hash of the password is sent, not the plain text. The "doctor" role string
        // marks this as a doctor login.
        AccountRepository.loginAndSaveTokens(this, "doctor", account, TextNormalizer.md5(password),
                new HttpCallback<HttpResultNew<SessionResult>>(this) {
                    @Override
                    public void onSuccess(HttpResultNew<SessionResult> result) {
                        // The reply code, not just success, decides the next screen; onLoggedIn
                        // switches on it.
                        onLoggedIn(result.getCode(), result.getData());
                    }

                    @Override
                    public void onError(TxException e) {
                        toast(e.getDetailMessage());
                    }
                });
    }

    private void onLoggedIn(int code, SessionResult session) {
        // The user JSON is saved before the switch, so it is stored even when more verification is
        // needed.
        if (session.getUser() != null) {
            UserSession.getInstance().saveUserJson(JsonHelper.toJson(session.getUser()));
        }
        Bundle bundle = new Bundle();
        // For example, NEED_VERFY opens the SMS check with target_class set to LoginActivity,
        // while PWD_NOTINIT opens it with an empty bundle. Any other code, including 0, counts as
        // logged in.
        switch (code) {
            case TxException.PWD_NOTINIT:
                VerifyCodeActivity.start(this, bundle, true);
                break;
            case TxException.NEED_VERFY:
                // Tells the verify screen which class asked for it; the password-not-set case
                // sends no target.
                bundle.putSerializable("target_class", LoginActivity.class);
                VerifyCodeActivity.start(this, bundle, true);
                break;
            case TxException.NEED_BIND_DEVICE:
                DeviceBindActivity.start(this, true, true);
                break;
            default:
                // IM credentials are stored before connectNIM runs, and the home screen starts
                // before this screen finishes.
                UserSession.getInstance().setNimAccount(this, session.getNim_account(), session.getNim_token());
                AccountRepository.saveLastUsername(this);
                IMTools.connectNIM(this, false);
                HomeActivity.start(this, false, true);
                // Closes any splash screen still on the stack, so Back from home does not return
                // to it.
                ActivityStack.getInstance().finishActivitiesBySimpleName(SplashActivity.class);
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
