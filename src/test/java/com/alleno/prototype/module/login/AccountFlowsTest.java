/*
 * Drives the account screens reached from the login screen by typing into their views and
 * clicking, then checks both the UI and the records in TestServer.core: smsCodes, captchas and
 * users by login name. Each test starts from TestServer.fresh(). It sets the consent flag sp1, so
 * start-up skips the statement screen, and it initialises the application's sensitive-data config.
 * The SMS codes are read back from TestServer.core rather than known in advance. So every flow
 * first sends a code, waits until the server holds it, and only then types it.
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
import com.alleno.prototype.module.personal.activity.CompleteIntroActivity;
import com.alleno.txutils.util.MmkvUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The account screens reached from LoginActivity: register, SMS codes (with the image captcha),
 * a forgotten password, and the forms' refusals.
 */
@RunWith(AndroidJUnit4.class)
public class AccountFlowsTest {
    /**
     * setUp casts this context to CustomApplication, so the test application must be that class.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Runs before every test, so codes, captchas and registered users never carry over from one
     * test to the next.
     */
    @Before
    public void setUp() {
        TestServer.fresh();
        // Marks consent as given; StartTest shows that with sp1 unset the statement screen comes
        // before login.
        MmkvUtils.putSharedData(context, "sp1", true);
        ((CustomApplication) context).initSensitiveDataConfig();
    }

    /**
     * True while an activity has been started and not yet taken. It is the wait condition after
     * Splash, whose next screen starts later than the setup call.
     */
    private boolean started() {
        return shadowOf((Application) context).peekNextStartedActivity() != null;
    }

    /**
     * Sets the text directly with no key events, so only text-change listeners react.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Registering from the login screen sends a code and enters it from the server's record. When
     * register finishes, the new account and password must appear in the login form and on the
     * server.
     */
    @Test
    public void registeringFillsTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // TestServer.next takes the activity started by the previous click, here the register
        // screen opened by tv_register.
        RegisterActivity register = TestServer.next(RegisterActivity.class);
        type(register, R.id.et_account, "20001");
        type(register, R.id.et_phone, "13900000001");
        register.findViewById(R.id.tv_resend).performClick();
        // The resend button turns unclickable once the countdown starts, that is, once the send
        // call has answered; only then is the code in smsCodes.
        TestServer.await(() -> !register.findViewById(R.id.tv_resend).isClickable());
        type(register, R.id.edit_code, TestServer.core.smsCodes.get("13900000001"));
        type(register, R.id.et_pwd, "Register#2024");
        register.findViewById(R.id.tv_activity_done).performClick();
        // Register finishing shows the register call succeeded; the login fields are read only
        // after that.
        TestServer.await(register::isFinishing);
        assertEquals("20001", ((EditText) login.findViewById(R.id.et_account)).getText().toString());
        assertEquals("Register#2024", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        assertTrue(TestServer.core.byLoginName("20001") != null);
    }

    /**
     * With the server parameter caring.sms.captcha.enabled set to true, an SMS request must first
     * pass an image captcha. A wrong entry is refused and sends no code; the right one sends it.
     */
    @Test
    public void smsCodeWaitsForTheImageCaptchaWhenTheServerAsksForIt() {
        // Edits the params list in place before Splash loads it, so the flag is already true at
        // start-up; all other params are left as they are.
        for (JsonObject param : TestServer.core.params) {
            if (param.get("name").getAsString().equals("caring.sms.captcha.enabled")) param.addProperty("value", "true");
        }
        // Starts from Splash so the app fetches the params; a LoginActivity built directly would
        // skip that load.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestServer.await(this::started);
        LoginActivity login = TestServer.next(LoginActivity.class);
        type(login, R.id.et_account, "13800000001");
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ResetPwdActivity reset = TestServer.next(ResetPwdActivity.class);
        // The phone typed as the account on login must be carried into the reset screen's phone
        // field by the forgot-password link.
        assertEquals("13800000001", ((EditText) reset.findViewById(R.id.et_phone)).getText().toString());
        reset.findViewById(R.id.tv_resend).performClick();
        // The captcha dialog is only usable once the server has issued a captcha for this phone.
        TestServer.await(() -> TestServer.core.captchas.containsKey("13800000001"));
        // The dialog is found by its refresh text ("can't see, change one"), and its input by id
        // from the same view root.
        EditText captcha = (EditText) TestServer.inDialog("看不清，换一张").getRootView().findViewById(R.id.et_verify_code);
        captcha.setText("x");
        captcha.getRootView().findViewById(R.id.bt_ok).performClick();
        // "x" is wrong, so the server's image-captcha error toast must show and no SMS code may be
        // stored.
        TestServer.await(() -> "图形验证码错误".equals(TestServer.toast()));
        assertFalse(TestServer.core.smsCodes.containsKey("13800000001"));
        // After the refusal the input is cleared and a new captcha is issued; the test waits for
        // both before typing the current value.
        TestServer.await(() -> captcha.getText().length() == 0 && TestServer.core.captchas.containsKey("13800000001"));
        captcha.setText(TestServer.core.captchas.get("13800000001"));
        captcha.getRootView().findViewById(R.id.bt_ok).performClick();
        TestServer.await(() -> TestServer.core.smsCodes.containsKey("13800000001"));
        // The resend label ending in 秒 (seconds) shows the countdown started after the successful
        // send.
        TestServer.await(() -> ((TextView) reset.findViewById(R.id.tv_resend)).getText().toString().endsWith("秒"));
    }

    /**
     * A wrong code must keep the reset screen open with the code-error toast; the right code must
     * finish it with the password-changed toast.
     */
    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ResetPwdActivity reset = TestServer.next(ResetPwdActivity.class);
        type(reset, R.id.et_phone, "13800000001");
        reset.findViewById(R.id.tv_resend).performClick();
        TestServer.await(() -> !reset.findViewById(R.id.tv_resend).isClickable());
        // 000000 is assumed not to match the generated code.
        type(reset, R.id.edit_code, "000000");
        type(reset, R.id.edit_pwd, "Forgot#2024");
        type(reset, R.id.edit_re_pwd, "Forgot#2024");
        reset.findViewById(R.id.tv_activity_done).performClick();
        TestServer.await(() -> "验证码错误".equals(TestServer.toast()));
        assertFalse(reset.isFinishing());
        type(reset, R.id.edit_code, TestServer.core.smsCodes.get("13800000001"));
        reset.findViewById(R.id.tv_activity_done).performClick();
        TestServer.await(reset::isFinishing);
        assertEquals("密码修改成功", TestServer.toast());
        TestServer.storeSession(context, "10001", "Forgot#2024");
    }

    /**
     * An ID number fills the birthday only when it is well-formed. Committing the profile with
     * just the ID and phone filled must neither finish the screen nor change the stored gender.
     */
    @Test
    public void completingTheProfileTakesTheBirthdayFromTheIdNumber() {
        TestServer.storeSession(context, "10001", "Doctor123");
        CompleteIntroActivity intro = Robolectric.buildActivity(CompleteIntroActivity.class).setup().get();
        // The X here is in the second-to-last place, and the birthday must stay empty.
        type(intro, R.id.etIdCard, "1101011980010100X2");
        assertEquals("", ((TextView) intro.findViewById(R.id.tvBirthday)).getText().toString());
        // The same digits with X last are accepted; the expected birthday text is built from the
        // date digits inside the number.
        type(intro, R.id.etIdCard, "11010119800101002X");
        assertEquals("1980-01-01", ((TextView) intro.findViewById(R.id.tvBirthday)).getText().toString());
        type(intro, R.id.etPhone, "13800000001");
        // Users are keyed by id 1001 while the login name is 10001. Reading the gender before the
        // commit lets the final equality show the server record was left unchanged.
        String gender = TestServer.core.userJson(TestServer.core.users.get("1001")).get("gender").getAsString();
        intro.findViewById(R.id.tvCommit).performClick();
        // Nothing visible is expected to change, so there is no condition to await; settle runs
        // before the negative checks instead.
        TestServer.settle();
        assertFalse(intro.isFinishing());
        assertEquals(gender, TestServer.core.userJson(TestServer.core.users.get("1001")).get("gender").getAsString());
    }

    /**
     * Both forms check their fields locally, toasting the first failure, so each assertion reads
     * the toast right after the click. In the end no SMS code may have been sent and 20002 may not
     * be registered.
     */
    @Test
    public void formsRefuseBadInputBeforeAnyCall() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // With no phone typed, the resend click stops at the phone check.
        register.findViewById(R.id.tv_resend).performClick();
        assertEquals("请输入手机号", TestServer.toast());
        type(register, R.id.et_account, "20002");
        type(register, R.id.et_phone, "13900000002");
        type(register, R.id.edit_code, "123456");
        // "weak" fails the basic password rule. "weakpass1" passes that rule but fails the
        // strength-level rule, so the two are separate checks.
        type(register, R.id.et_pwd, "weak");
        register.findViewById(R.id.tv_activity_done).performClick();
        assertEquals(register.getString(R.string.find_pwd_error_pwd), TestServer.toast());
        type(register, R.id.et_pwd, "weakpass1");
        register.findViewById(R.id.tv_activity_done).performClick();
        assertEquals(register.getString(R.string.find_pwd_error_pwd_level), TestServer.toast());

        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        type(reset, R.id.et_phone, "13800000001");
        type(reset, R.id.edit_code, "123456");
        type(reset, R.id.edit_pwd, "Forgot#2024");
        // The passwords differ in one character, so the mismatch check fires before the code is
        // looked at.
        type(reset, R.id.edit_re_pwd, "Forgot#2025");
        reset.findViewById(R.id.tv_activity_done).performClick();
        assertEquals(reset.getString(R.string.find_pwd_empty_pwd_diff), TestServer.toast());
        type(reset, R.id.edit_re_pwd, "Forgot#2024");
        reset.findViewById(R.id.tv_activity_done).performClick();
        // Once the passwords match, the next refusal is the verification-code one, still before
        // any request.
        assertEquals(reset.getString(R.string.find_error_verify_code), TestServer.toast());
        assertTrue(TestServer.core.smsCodes.isEmpty());
        assertTrue(TestServer.core.byLoginName("20002") == null);
    }
}
