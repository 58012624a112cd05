/*
 * Robolectric tests of CA e-signing against TestServer. home() replays a launcher start with a
 * stored session and returns the HomeActivity that opens. The tests then drive the CA manager
 * screen, or call the CaSignManager singleton as pages and mini programs do. They check toasts,
 * dialogs, whether a certificate exists, and the JSON each callback receives. Every test starts
 * with TestServer.fresh(), and the first tests expect no certificate left from an earlier one.
 */
package com.alleno.calibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alibaba.fastjson.JSONObject;
import com.alleno.calibrary.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.login.SplashActivity;
import com.alleno.prototype.module.main.activity.HomeActivity;
import com.alleno.txutils.util.MmkvUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ca.CaSignManager;

/**
 * CA e-signing: the certificate and stamp from the CA manager (personal tab), and signing as pages and mini
 * programs call it.
 */
@RunWith(AndroidJUnit4.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaSignTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * A singleton shared by all tests; its certificate state is read per context through
     * existsCert.
     */
    private final CaSignManager ca = CaSignManager.getInstance();

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    /** Home as the launcher opens it for a stored session (the config says sign.type ywx). */
    private HomeActivity home(String user) {
        // Stores the session, the lock and the "sp1" flag before SplashActivity is built, since
        // Splash reads them when it starts.
        MmkvUtils.putSharedData(context, "sp1", true);
        TestServer.storeSession(context, user, "Doctor123");
        account.UserHelper.saveLock(context, "1234");
        // Uses the same intent the package manager gives the launcher, so Splash sees a normal
        // launcher start.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Waits until Splash has started another activity; TestServer.next is then expected to
        // yield a HomeActivity.
        awaitStart();
        return TestServer.next(HomeActivity.class);
    }

    private CAManagerActivity caManager() {
        HomeActivity home = home("10001");
        // Polls until the personal tab's CA entry exists and is VISIBLE, and only then clicks it.
        TestServer.await(() -> home.findViewById(com.alleno.prototype.R.id.ll_personal_ca_manager) != null
                && home.findViewById(com.alleno.prototype.R.id.ll_personal_ca_manager).getVisibility() == View.VISIBLE);
        home.findViewById(com.alleno.prototype.R.id.ll_personal_ca_manager).performClick();
        awaitStart();
        return TestServer.next(CAManagerActivity.class);
    }

    private void awaitStart() {
        // peekNextStartedActivity leaves the intent in the queue, so the following TestServer.next
        // can still take it.
        TestServer.await(() -> org.robolectric.Shadows.shadowOf((android.app.Application) context).peekNextStartedActivity() != null);
    }

    @Test
    public void manageTheCertificateFromThePersonalTab() {
        CAManagerActivity screen = caManager();
        SwitchCompat noPin = screen.findViewById(R.id.switch_no_pin);

        // Without a certificate, the no-PIN entry only shows a toast asking for a download.
        screen.findViewById(R.id.ll_cart_no_pin).performClick();
        assertEquals("本地证书不存在，请先下载", TestServer.toast());

        screen.findViewById(R.id.ll_cart_down).performClick();
        TestServer.await(() -> ca.existsCert(screen));
        assertTrue(TestServer.cvd.certIds.containsKey("1001"));
        // A second download while a certificate exists opens a dialog containing "Certificate"
        // instead of downloading again.
        screen.findViewById(R.id.ll_cart_down).performClick();
        assertNotNull(TestServer.inDialog("Certificate"));

        // Turning no-PIN on needs no confirmation, while turning it off waits for 确定; the switch
        // and isPinExempt stay in step either way.
        screen.findViewById(R.id.ll_cart_no_pin).performClick();
        assertTrue(noPin.isChecked());
        assertTrue(ca.isPinExempt(screen));
        screen.findViewById(R.id.ll_cart_no_pin).performClick();
        TestServer.inDialog("确定").performClick();
        assertFalse(noPin.isChecked());
        assertFalse(ca.isPinExempt(screen));

        // Clearing needs 确定; once cleared, a second clear only toasts that there is nothing to
        // clear.
        screen.findViewById(R.id.ll_cart_clear).performClick();
        TestServer.inDialog("确定").performClick();
        assertTrue(TestServer.toast().startsWith("清除本地证书操作成功"));
        assertFalse(ca.existsCert(screen));
        screen.findViewById(R.id.ll_cart_clear).performClick();
        assertEquals("本地证书不存在，无需清除", TestServer.toast());
    }

    @Test
    public void viewAndChangeTheStamp() {
        CAManagerActivity screen = caManager();
        screen.findViewById(R.id.ll_cart_draw_sign).performClick();
        assertEquals("本地证书不存在，请先下载", TestServer.toast());

        screen.findViewById(R.id.ll_cart_down).performClick();
        // The download also brings a stamp, so the test waits until getStampPic is not empty
        // before it opens the editor.
        TestServer.await(() -> !ca.getStampPic(screen).isEmpty());
        String first = ca.getStampPic(screen);
        screen.findViewById(R.id.ll_cart_draw_sign).performClick();
        CASignEditActivity edit = TestServer.next(CASignEditActivity.class);
        ImageView stamp = edit.findViewById(R.id.ivSignShow);
        assertEquals(View.VISIBLE, stamp.getVisibility());
        assertNotNull(stamp.getDrawable());

        // Tapping 修改 replaces the stored stamp with a different string, and the image still shows
        // a drawable.
        TestServer.withText(edit.getWindow().getDecorView(), "修改").performClick();
        assertNotEquals(first, ca.getStampPic(edit));
        assertNotNull(stamp.getDrawable());
    }

    /** A page's bridge (OnHybridCaListener) and a mini program's delegates (lambdas) call these. */
    @Test
    public void signFromPagesAndMiniPrograms() {
        HomeActivity home = home("10001");
        List<String> results = new ArrayList<>();
        List<JSONObject> json = new ArrayList<>();
        // A mini program's callback keeps the JSON data, while the page listener below keeps the
        // msg strings.
        CaSignManager.HybridCallback mini = (msg, data) -> json.add(data);

        // The check runs before the download, so json[0] reports "0" for no certificate and the
        // download adds json[1].
        ca.checkCertExists(home, mini);
        ca.downloadCertForHybrid(home, mini);
        TestServer.await(() -> json.size() == 2);
        assertEquals("0", json.get(0).getString("data"));
        assertTrue(ca.existsCert(home));
        // json[2] is read at once, so with a certificate present the check answers without
        // waiting; "1" means it exists.
        ca.checkCertExists(home, mini);
        assertEquals("1", json.get(2).getString("data"));
        // The cast makes the lambda an OnHybridCaListener. It receives the stamp at once, equal to
        // getStampPic.
        ca.getStampPicForHybrid(home, (CaSignManager.OnHybridCaListener) (msg, data) -> results.add(msg));
        assertEquals(ca.getStampPic(home), results.get(0));
        assertFalse(results.get(0).isEmpty());

        // Both signings run at once, so the wait below needs two page results and four JSON
        // answers.
        ca.signForHybrid(home, "rx", new ArrayList<>(Arrays.asList("doc-1", "doc-2")),
                (CaSignManager.OnHybridCaListener) (msg, data) -> results.add(msg));
        ca.signForHybrid(home, "rx", new ArrayList<>(List.of("doc-3")), mini);
        TestServer.await(() -> results.size() == 2 && json.size() == 4);
        JSONObject signed = JSONObject.parseObject(results.get(1));
        assertEquals("0", signed.getString("status"));
        // The page result is JSON with status "0", and the uniqueIds are the document ids in the
        // order they were sent.
        assertEquals(Arrays.asList("doc-1", "doc-2"), signed.getJSONArray("uniqueIds").toJavaList(String.class));
        assertEquals("0", json.get(3).getString("code"));

        // resetCert removes the certificate, so later tests in this shared singleton start without
        // one.
        ca.resetCert(home);
        assertFalse(ca.existsCert(home));
    }

    @Test
    public void signingWithNoCertificateDownloadsOneFirst() {
        HomeActivity home = home("10001");
        List<String> results = new ArrayList<>();
        // Signing with no certificate first toasts the download prompt, then downloads, and still
        // signs with status "0".
        ca.signForHybrid(home, "rx", new ArrayList<>(List.of("doc-1")), (CaSignManager.OnHybridCaListener) (msg, data) -> results.add(msg));
        TestServer.await(() -> results.size() == 1);
        assertEquals("本地证书不存在，请先下载", TestServer.toast());
        assertEquals("0", JSONObject.parseObject(results.get(0)).getString("status"));
        assertTrue(ca.existsCert(home));
        assertTrue(TestServer.cvd.certIds.containsKey("1001"));

        // without a session the server gives no certificate id: the download fails and so does the signing
        ca.resetCert(home);
        app.session.UserSession.getInstance().clearSession(home);
        ca.signForHybrid(home, "rx", new ArrayList<>(List.of("doc-2")), (CaSignManager.OnHybridCaListener) (msg, data) -> results.add(msg));
        TestServer.await(() -> results.size() == 2);
        // Without a session the signing fails with status "1001", and no certificate is left.
        assertEquals("1001", JSONObject.parseObject(results.get(1)).getString("status"));
        assertFalse(ca.existsCert(home));
    }

    /** Home sets CA up at start: a certificate stays with its user; another user's start clears it. */
    @Test
    public void homeStartClearsTheCertificateOfAnotherUser() {
        HomeActivity first = home("10001");
        List<String> results = new ArrayList<>();
        // Downloads for user 10001 and waits for the callback before Home is opened again.
        ca.downloadCertForHybrid(first, (msg, data) -> results.add(msg));
        TestServer.await(() -> results.size() == 1);
        Activity again = home("10001");
        assertTrue(ca.existsCert(again));
        // Opening Home for user 10005 removes 10001's certificate.
        Activity other = home("10005");
        assertFalse(ca.existsCert(other));
    }
}
