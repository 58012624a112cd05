/*
 * Logs in through LoginActivity's fields and button. Each seeded account's server record leads to
 * a different path: straight to home, an SMS device check, a password never set, or a full device
 * list. After success the test checks UserSession, the IM client status and the user record in
 * TestServer.core. Screens started by a click are taken with TestServer.next, after waiting on
 * started(). setUp resets TestServer, marks consent with sp1 and initialises the sensitive-data
 * config before each test.
 */
package com.alleno.prototype.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.CustomApplication;
import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.main.activity.HomeActivity;
import com.alleno.prototype.module.security_verify.VerifyCodeActivity;
import com.alleno.prototype.module.setting.activity.DeviceBindActivity;
import com.alleno.prototype.module.personal.model.User;
import com.alleno.txutils.util.MmkvUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.session.UserSession;

/**
 * Logging in on LoginActivity against the server stand-in, and the server's special answers.
 */
@RunWith(AndroidJUnit4.class)
public class LoginTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        TestServer.fresh();
        MmkvUtils.putSharedData(context, "sp1", true);
        ((CustomApplication) context).initSensitiveDataConfig();
    }

    /**
     * Builds a new login screen, fills both fields and clicks login, then returns at once, so
     * callers wait for the outcome themselves. Each call creates a separate activity.
     */
    private LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    private boolean started() {
        return shadowOf((Application) context).peekNextStartedActivity() != null;
    }

    /**
     * The full start: Splash, then Login, then Home with a valid password. Both earlier screens
     * must finish, and the session must hold the user and the IM account.
     */
    @Test
    public void loggingInFromTheStartOpensHomeWithTheSession() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestServer.await(this::started);
        LoginActivity login = TestServer.next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText("10001");
        ((EditText) login.findViewById(R.id.et_password)).setText("Doctor123");
        login.findViewById(R.id.tv_login).performClick();
        // Login starts its next screen only after the login call answers, so the test waits for
        // it.
        TestServer.await(this::started);
        TestServer.next(HomeActivity.class);
        assertTrue(login.isFinishing());
        assertTrue(splash.isFinishing());
        assertTrue(UserSession.isLoggedIn());
        assertEquals("张医生", UserSession.loadUserAs(User.class).getName());
        // The IM account equals the login name 10001, and the IM client must report LOGINED.
        assertEquals("10001", UserSession.getInstance().getNimAccount(context));
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
    }

    /**
     * A wrong password shows the server's message ("wrong user name or password"), starts nothing
     * and stores no session. Empty fields are refused locally with their own toasts.
     */
    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsSendNothing() {
        LoginActivity login = login("10001", "wrong-password1");
        TestServer.await(() -> "用户名或密码错误".equals(TestServer.toast()));
        assertFalse(started());
        assertFalse(login.isFinishing());
        assertFalse(UserSession.isLoggedIn());

        // No wait here: these checks run before any request, so the toast is already set when the
        // click returns.
        login("", "Doctor123");
        assertEquals("请输入账号", TestServer.toast());
        login("10001", "");
        assertEquals("请输入密码", TestServer.toast());
    }

    /**
     * Account 10004 has no password set, so login leads to SMS verification and then the
     * new-password screen. That screen checks strength first and the match second, before the
     * server sets the password and Home opens.
     */
    @Test
    public void passwordNeverSetLeadsToSmsLoginThenANewPasswordThenHome() {
        LoginActivity login = login("10004", "123456");
        TestServer.await(this::started);
        VerifyCodeActivity verify = TestServer.next(VerifyCodeActivity.class);
        // The verify screen sends the code itself, to the phone stored for this user; the test
        // waits until smsCodes holds it.
        TestServer.await(() -> TestServer.core.smsCodes.containsKey("13800000004"));
        ((EditText) verify.findViewById(R.id.editCode)).setText(TestServer.core.smsCodes.get("13800000004"));
        verify.findViewById(R.id.tvActivityNext).performClick();
        TestServer.await(this::started);
        ResetNewPwdActivity reset = TestServer.next(ResetNewPwdActivity.class);
        ((EditText) reset.findViewById(R.id.edit_pwd)).setText("123456");
        ((EditText) reset.findViewById(R.id.edit_pwdconfirm)).setText("123456");
        reset.findViewById(R.id.tv_activity_done).performClick();
        // 123456 fails the password rule, so the mismatch check is never reached.
        assertEquals(reset.getString(R.string.find_pwd_error_pwd), TestServer.toast());
        ((EditText) reset.findViewById(R.id.edit_pwd)).setText("NewPass#2024");
        ((EditText) reset.findViewById(R.id.edit_pwdconfirm)).setText("NewPass#2025");
        reset.findViewById(R.id.tv_activity_done).performClick();
        assertEquals("两次密码不一致", TestServer.toast());
        ((EditText) reset.findViewById(R.id.edit_pwdconfirm)).setText("NewPass#2024");
        reset.findViewById(R.id.tv_activity_done).performClick();
        TestServer.await(this::started);
        TestServer.next(HomeActivity.class);
        assertTrue(reset.isFinishing());
        // The new password must be written back into the login screen's password field.
        assertEquals("NewPass#2024", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        // Login 10004 is stored as user 1004; password_set must now be true.
        assertTrue(TestServer.core.users.get("1004").password_set);
    }

    /**
     * Account 10002 needs device verification. The masked phone is shown, and once the code is
     * accepted the server holds two devices for the user.
     */
    @Test
    public void deviceToVerifyIsCheckedBySmsAndTheLoginGoesOn() {
        LoginActivity login = login("10002", "Doctor123");
        TestServer.await(this::started);
        VerifyCodeActivity verify = TestServer.next(VerifyCodeActivity.class);
        // The mask keeps the first three and last four digits of 13800000002.
        assertEquals("138****0002", ((TextView) verify.findViewById(R.id.tvPhone)).getText().toString());
        TestServer.await(() -> TestServer.core.smsCodes.containsKey("13800000002"));
        ((EditText) verify.findViewById(R.id.editCode)).setText(TestServer.core.smsCodes.get("13800000002"));
        verify.findViewById(R.id.tvActivityNext).performClick();
        TestServer.await(this::started);
        TestServer.next(HomeActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(2, TestServer.core.users.get("1002").devices.size());
    }

    /**
     * Account 10003's device list is full, so login opens the bind screen, and binding opens
     * verification with the code already sent. A wrong code gives the error toast; the right one
     * binds this device and opens Home.
     */
    @Test
    public void fullDeviceListLeadsToBindingThisDeviceAfterAnSmsCheck() {
        login("10003", "Doctor123");
        TestServer.await(this::started);
        DeviceBindActivity bind = TestServer.next(DeviceBindActivity.class);
        bind.findViewById(R.id.tvBind).performClick();
        VerifyCodeActivity verify = TestServer.next(VerifyCodeActivity.class);
        // Both checks run without waiting, since opening the screen had already sent the code and
        // started the countdown.
        assertFalse(verify.findViewById(R.id.tvResend).isClickable());
        assertTrue(TestServer.core.smsCodes.containsKey("13800000003"));
        ((EditText) verify.findViewById(R.id.editCode)).setText("000000");
        verify.findViewById(R.id.tvActivityNext).performClick();
        TestServer.await(() -> "验证码错误".equals(TestServer.toast()));
        ((EditText) verify.findViewById(R.id.editCode)).setText(TestServer.core.smsCodes.get("13800000003"));
        verify.findViewById(R.id.tvActivityNext).performClick();
        TestServer.await(this::started);
        TestServer.next(HomeActivity.class);
        assertTrue(TestServer.core.users.get("1003").devices.contains(com.alleno.txutils.util.DeviceUtil.getDeviceId(context)));
        assertEquals(2, TestServer.core.users.get("1003").devices.size());
    }

    /**
     * With isShowKODialog set, creating Home must start Login. Creating Login clears both relogin
     * flags, and Home itself stays open.
     */
    @Test
    public void reloginFlagsFromHomeOpenLoginWhichClearsThem() {
        TestServer.storeSession(context, "10001", "Doctor123");
        CustomApplication.isShowKODialog = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(TestServer.startedAmong(LoginActivity.class));
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertFalse(CustomApplication.isShowKODialog);
        assertFalse(CustomApplication.isWontAutoLogin);
        assertFalse(home.isFinishing());
    }
}
