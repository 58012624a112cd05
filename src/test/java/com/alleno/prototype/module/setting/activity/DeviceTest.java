/*
 * Walks the account's device screens against a freshly reset test server: listing devices,
 * unbinding one, binding this device after an SMS check, and applying to replace a bound device.
 * The device id recorded in `setUp` as `self` is what binding and applying are expected to add to
 * the server's device list. Tests sign in by account name (e.g. "10003") and then read the server
 * record under its own key (e.g. "1003"). The list screen is reached through the settings entry;
 * the bind screen is reached either through login or opened directly by `apply`.
 */
package com.alleno.prototype.module.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.CustomApplication;
import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.login.LoginActivity;
import com.alleno.prototype.module.main.fragment.HomeTabs;
import com.alleno.prototype.module.security_verify.VerifyCodeActivity;
import com.alleno.txutils.util.DeviceUtil;
import com.alleno.txutils.util.MmkvUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import app.session.UserSession;

/** The account's devices: the list, one device, unbinding, binding this device and applying for a new one. */
@RunWith(AndroidJUnit4.class)
public class DeviceTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private String self;

    @Before
    public void setUp() {
        TestServer.fresh();
        // This runtime's device id, compared against server device lists after binding.
        self = DeviceUtil.getDeviceId(context);
    }

    private DeviceListActivity list(String user) {
        // Stores a logged-in session for `user`, opens settings and taps the device-list entry,
        // then returns the list activity that this tap started.
        TestServer.storeSession(context, user, "Doctor123");
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.llDeviceList).performClick();
        return HomeTabs.next(DeviceListActivity.class);
    }

    @Test
    public void unbindingAnotherDeviceReloadsTheList() {
        DeviceListActivity devices = list("10003");
        RecyclerView rows = devices.findViewById(R.id.xrv);
        // Tapping the iPhone row opens its detail; unbinding and confirming finishes the detail
        // and leaves only "device-b" on the server.
        HomeTabs.clickRow(rows, "iPhone设备");
        DeviceDetailInfoActivity detail = HomeTabs.next(DeviceDetailInfoActivity.class);
        detail.findViewById(R.id.tvUnbind).performClick();
        TestServer.inDialog("确定").performClick();
        TestServer.await(detail::isFinishing);
        assertEquals(List.of("device-b"), TestServer.core.users.get("1003").devices);
        // The list reloads after the unbind, which the row-count wait observes, and the session
        // stays logged in because the removed device was not this one.
        TestServer.await(() -> HomeTabs.rows(rows, "iPhone设备").size() == 1);
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void unbindingThisDeviceLogsOut() {
        // For account 10001 the Android row is this device, so unbinding it ends the session,
        // opens login and leaves the server list empty.
        HomeTabs.clickRow(list("10001").findViewById(R.id.xrv), "Android设备");
        DeviceDetailInfoActivity detail = HomeTabs.next(DeviceDetailInfoActivity.class);
        detail.findViewById(R.id.tvUnbind).performClick();
        TestServer.inDialog("确定").performClick();
        HomeTabs.next(LoginActivity.class);
        assertFalse(UserSession.isLoggedIn());
        assertTrue(TestServer.core.users.get("1001").devices.isEmpty());
    }

    @Test
    public void thisDeviceIsBoundAfterTheSmsCheck() {
        // The shared flag is set and the sensitive-data config re-run before login, so the login
        // screen is built with that configuration.
        MmkvUtils.putSharedData(context, "sp1", true);
        ((CustomApplication) context).initSensitiveDataConfig();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("10003");
        ((EditText) login.findViewById(R.id.et_password)).setText("Doctor123");
        // Account 10003 does not have this device bound, so login leads to the bind screen and
        // then to code verification.
        login.findViewById(R.id.tv_login).performClick();
        DeviceBindActivity bind = HomeTabs.next(DeviceBindActivity.class);
        bind.findViewById(R.id.tvBind).performClick();
        VerifyCodeActivity verify = HomeTabs.next(VerifyCodeActivity.class);
        // The code sent at login is kept so the wait below can prove the resend produced a
        // different one.
        String sentWithLogin = TestServer.core.smsCodes.get("13800000003");
        // The resend tap comes after 61 seconds of main-looper time have passed on the verify
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        verify.findViewById(R.id.tvResend).performClick();
        TestServer.await(() -> !sentWithLogin.equals(TestServer.core.smsCodes.get("13800000003")));
        ((EditText) verify.findViewById(R.id.editCode)).setText(TestServer.core.smsCodes.get("13800000003"));
        // A correct code appends this device after "device-b" on the server and finishes the bind
        // screen.
        verify.findViewById(R.id.tvActivityNext).performClick();
        TestServer.await(() -> TestServer.core.users.get("1003").devices.contains(self));
        assertEquals(List.of("device-b", self), TestServer.core.users.get("1003").devices);
        assertTrue(bind.isFinishing());
    }

    private DeviceBindActivity apply(String user) {
        TestServer.storeSession(context, user, "Doctor123");
        // With both extras false, tapping bind brings up the apply dialog listing the account's
        // bound devices as checkboxes, instead of an SMS check.
        Intent intent = new Intent(context, DeviceBindActivity.class).putExtra("selfNewDevice", false).putExtra("needVerifySMS2Bind", false);
        DeviceBindActivity bind = Robolectric.buildActivity(DeviceBindActivity.class, intent).setup().get();
        bind.findViewById(R.id.tvBind).performClick();
        return bind;
    }

    @Test
    public void applyingForANewDeviceUnbindsTheChosenOne() {
        apply("10003");
        ((CheckBox) TestServer.inDialog("device-a")).setChecked(true);
        TestServer.inDialog("确定").performClick();
        TestServer.inDialog("新设备绑定申请已提交，请耐心等候……");
        assertEquals(List.of("device-b", self), TestServer.core.users.get("1003").devices);
    }

    @Test
    public void choosingNothingOrAGoneDeviceKeepsTheDialogAndABoundDeviceIsRefused() {
        apply("10003");
        // Confirming with nothing ticked only shows a toast and keeps the dialog.
        TestServer.inDialog("确定").performClick();
        assertEquals("请勾选需要解绑的设备", TestServer.toast());
        // The server's list is changed under the open dialog, so the "device-a" checkbox now names
        // a device that is no longer bound.
        TestServer.core.users.get("1003").devices.remove("device-a");
        TestServer.core.users.get("1003").devices.add("device-c");
        ((CheckBox) TestServer.inDialog("device-a")).setChecked(true);
        TestServer.inDialog("确定").performClick();
        // The server refuses the stale choice, the dialog stays open, and the server list is left
        // as "device-b", "device-c".
        TestServer.await(() -> "请选择已绑定的设备".equals(TestServer.toast()));
        assertTrue(TestServer.inDialog("device-a").isShown());
        assertEquals(List.of("device-b", "device-c"), TestServer.core.users.get("1003").devices);

        // Account 10001 already has this device bound, so applying shows the "already bound"
        // dialog instead.
        apply("10001");
        TestServer.inDialog("该设备已绑定");
    }
}
