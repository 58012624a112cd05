/*
 * Checks the settings screen and the screens it opens against a freshly reset test server. Each
 * test stores a session for an account, builds `SettingActivity`, and follows taps through dialogs
 * into other activities via `HomeTabs.next` or `TestServer.next`. Server effects are checked
 * through the server's user records or through a direct HTTP call (`codeWith`), and local effects
 * through the session, MMKV, Room and the cache directory. The logout tests cover both a working
 * and a failing logout call, so the local wipe is checked independently of the server.
 */
package com.alleno.prototype.module.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.AboutActivityCompose;
import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.contacts.model.ContactDoctor;
import com.alleno.prototype.module.login.LoginActivity;
import com.alleno.prototype.module.main.fragment.HomeTabs;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.personal.activity.ModifyPasswdActivity;
import com.alleno.prototype.module.personal.activity.PrivateActivity;
import com.alleno.prototype.module.personal.model.User;
import com.alleno.prototype.module.security_verify.LockActivity;
import com.alleno.prototype.room.RoomDbApp;
import com.alleno.txutils.util.MmkvUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

import app.session.UserSession;
import server.ServerStandIn;

/** The settings screen: log out, cancel the account, cache, IM no-disturb and the sub-screens. */
@RunWith(AndroidJUnit4.class)
public class SettingActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    private SettingActivity open(String user) {
        // Opening as a given user needs its stored session first, since the screen is built from
        // the logged-in state.
        TestServer.storeSession(context, user, "Doctor123");
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** The server's answer to a call with this token: 0 while the server knows it. */
    static int codeWith(String token) {
        try {
            okhttp3.Request request = new okhttp3.Request.Builder().url(System.getProperty("server.url") + "user/sections")
                    .header("Authorization", "Bearer " + token).build();
            String body = new okhttp3.OkHttpClient().newCall(request).execute().body().string();
            return com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("code").getAsInt();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void logoutEndsTheSessionOnServerAndDeviceAndOpensLogin() {
        SettingActivity setting = open("10001");
        // The token is captured before logout so the server's handling of it can be checked
        // afterwards.
        String token = UserSession.getInstance().getAccessToken(context);
        setting.findViewById(R.id.tvLogout).performClick();
        TestServer.inDialog("退出").performClick();
        HomeTabs.next(LoginActivity.class);
        assertFalse(UserSession.getInstance().isLoggedIn());
        // Once the server forgets the token, the same call returns a non-zero code.
        TestServer.await(() -> codeWith(token) != 0);
    }

    @Test
    public void failedLogoutCallStillWipesLocally() {
        SettingActivity setting = open("10001");
        // A stored contact row gives the local wipe something to remove.
        ContactDoctor doctor = new ContactDoctor();
        doctor.setUsername("10002");
        RoomDbApp.Companion.getInstance().contactDoctorDao().insertAll(List.of(doctor));
        // The logout call is made to fail with HTTP 500; the session and the contact table must
        // still be cleared.
        TestServer.use(server -> server.route("POST", "auth/logout", r -> ServerStandIn.status(500)));
        setting.findViewById(R.id.tvLogout).performClick();
        TestServer.inDialog("退出").performClick();
        HomeTabs.next(LoginActivity.class);
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(RoomDbApp.Companion.getInstance().contactDoctorDao().getAll().isEmpty());
    }

    @Test
    public void phoneNumberIsHiddenOnTheServerAndThePrivacyStatementOpens() {
        // The phone-hiding switch starts off. Tapping its row makes the server set `is_hide` to 1
        // and updates the locally stored user to match.
        open("10001").findViewById(R.id.llPrivate).performClick();
        PrivateActivity privacy = HomeTabs.next(PrivateActivity.class);
        CompoundButton phone = privacy.findViewById(R.id.scPhone);
        assertFalse(phone.isChecked());
        privacy.findViewById(R.id.llPrivate).performClick();
        TestServer.await(phone::isChecked);
        assertEquals(1, TestServer.core.userJson(TestServer.core.users.get("1001")).get("is_hide").getAsInt());
        assertEquals(1, UserSession.loadUserAs(User.class).getIs_hide());
        // The privacy-statement row opens `StatementInfoActivity` with an article page URL.
        privacy.findViewById(R.id.llPrivateStatement).performClick();
        HybridActivityParams page = (HybridActivityParams) HomeTabs.next(StatementInfoActivity.class).getIntent().getSerializableExtra("activity_params");
        assertEquals("https://articles.example/#/newsDetail?id=67187", page.getUrl());
    }

    @Test
    public void onlyTheSuperUserMayCancelTheAccount() {
        // Account 10001 has no cancel-account entry; only account "00000001" sees it.
        assertEquals(View.GONE, open("10001").findViewById(R.id.tvLogOff).getVisibility());
        SettingActivity setting = open("00000001");
        View logOff = setting.findViewById(R.id.tvLogOff);
        assertEquals(View.VISIBLE, logOff.getVisibility());
        logOff.performClick();
        // The cancel flow shows the seven-day warning dialog, and confirming with "注销" logs out to
        // the login screen.
        TestServer.inDialog("注销账号七日之内不可以登录，否则将取消注销过程。");
        TestServer.inDialog("注销").performClick();
        HomeTabs.next(LoginActivity.class);
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        // The 4096-byte file is written before the screen opens, because the size shown ("4.0KB")
        // is read when the screen is built.
        File cached = new File(context.getCacheDir(), "page.bin");
        java.nio.file.Files.write(cached.toPath(), new byte[4096]);
        SettingActivity setting = open("10001");
        assertEquals("4.0KB", ((android.widget.TextView) setting.findViewById(R.id.tvCacheSize)).getText().toString());
        // Clearing after confirmation deletes the file and shows "0B".
        setting.findViewById(R.id.llClearCache).performClick();
        TestServer.inDialog("确定").performClick();
        assertFalse(cached.exists());
        assertEquals("0B", ((android.widget.TextView) setting.findViewById(R.id.tvCacheSize)).getText().toString());
    }

    @Test
    public void noDisturbIsKeptAndShownNextTime() {
        ((CompoundButton) open("10001").findViewById(R.id.switchNotification)).setChecked(true);
        // The switch writes `IM_NO_DISTURB` to MMKV, and a second, newly built settings screen
        // reads it back as checked.
        assertTrue((boolean) MmkvUtils.getSharedData(context, "IM_NO_DISTURB", false));
        assertTrue(((CompoundButton) open("10001").findViewById(R.id.switchNotification)).isChecked());
    }

    @Test
    public void entriesOpenTheirScreensAndThePasswordChanges() {
        SettingActivity setting = open("10001");
        setting.findViewById(R.id.llLockView).performClick();
        TestServer.next(LockActivity.class);
        setting.findViewById(R.id.llDeviceList).performClick();
        TestServer.next(DeviceListActivity.class);
        // Both the about entry and the about-us entry open `AboutActivityCompose`.
        setting.findViewById(R.id.llAbout).performClick();
        TestServer.next(AboutActivityCompose.class);
        setting.findViewById(R.id.llSettingAboutUs).performClick();
        TestServer.next(AboutActivityCompose.class);
        setting.findViewById(R.id.llAccountDeviceSafe).performClick();
        AccountDeviceSafeActivity safe = TestServer.next(AccountDeviceSafeActivity.class);
        safe.findViewById(R.id.ll_modify_passwd).performClick();
        ModifyPasswdActivity modify = TestServer.next(ModifyPasswdActivity.class);
        ((EditText) modify.findViewById(R.id.et_old_passwd)).setText("Wrong123");
        ((EditText) modify.findViewById(R.id.et_new_passwd)).setText("Change#9876");
        ((EditText) modify.findViewById(R.id.et_new_passwd_again)).setText("Change#9876");
        // A wrong old password is rejected by the server with the "原密码不符合" toast, and the screen
        // stays open.
        modify.findViewById(R.id.tv_passwd_commit).performClick();
        TestServer.await(() -> "原密码不符合".equals(TestServer.toast()));
        ((EditText) modify.findViewById(R.id.et_old_passwd)).setText("Doctor123");
        // With the right old password the change succeeds and the screen finishes with a success
        // toast.
        modify.findViewById(R.id.tv_passwd_commit).performClick();
        TestServer.await(modify::isFinishing);
        assertEquals("密码修改成功", TestServer.toast());
        // Logging in with the old password now throws, while the new password stores a session.
        assertThrows(RuntimeException.class, () -> TestServer.storeSession(context, "10001", "Doctor123"));
        TestServer.storeSession(context, "10001", "Change#9876");
    }
}
