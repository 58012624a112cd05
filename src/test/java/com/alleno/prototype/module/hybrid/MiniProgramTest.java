/*
 * Covers opening mini programs in their host, the host's calls back into the app, the host's About
 * page, and in-app file preview. setUp builds an MDTWebActivity only to reach the Application and
 * then calls initSensitiveDataConfig. open() goes through MiniAppLauncher.openAndRecord, waits
 * until DCUniMPSDK.OPENED records a launch and returns the started host. uniCall invokes a module
 * method, then completes the round trip through the delegate activity that method starts, feeding
 * the delegate's result back into the host. The FileReaderActivity tests cover PDF rendering, the
 * dialog for unsupported files, and a download cancelled while the server still holds the
 * response.
 */
package com.alleno.prototype.module.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alibaba.fastjson.JSON;
import com.alleno.prototype.CustomApplication;
import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.hybrid.activity.AboutUniMPActivity;
import com.alleno.prototype.module.hybrid.activity.FileReaderActivity;
import com.alleno.prototype.module.login.LoginActivity;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.txutils.util.MmkvUtils;
import com.blankj.utilcode.util.UtilsTransActivity4MainProcess;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.session.UserSession;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.UniMPHostActivity;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import server.ServerStandIn;

/** Mini programs: opening one from the app, its calls into the app, its About page; and file preview. */
@RunWith(AndroidJUnit4.class)
public class MiniProgramTest {
    private Application app;

    @Before
    public void setUp() {
        TestServer.fresh();
        // OPENED is static, so it is cleared before each test and the test's own launch sits at
        // index 0.
        DCUniMPSDK.OPENED.clear();
        MDTWebActivity page = Robolectric.buildActivity(MDTWebActivity.class,
                new Intent().putExtra("activity_params", new HybridActivityParams().setUrl("https://pages.example/"))).setup().get();
        app = page.getApplication();
        // the host starts once the privacy statement is agreed
        ((CustomApplication) app).initSensitiveDataConfig();
    }

    private UniMPHostActivity open(String appId, String path) {
        // The launcher both opens the app and records its id, which is what the stored id list
        // assertion later reads.
        miniapp.MiniAppLauncher.openAndRecord(appId, path);
        TestServer.await(() -> !DCUniMPSDK.OPENED.isEmpty());
        return TestServer.next(UniMPHostActivity.class);
    }

    @Test
    public void openingDownloadsReleasesAndShowsTheMiniProgram() {
        UniMPHostActivity host = open("__UNI__FOLLOWUP", "pages/question?id=5001");
        assertEquals("pages/question?id=5001", DCUniMPSDK.OPENED.get(0).redirectPath());
        // The first open leaves the released mini program in the files directory under
        // unimp/<appId>.
        assertTrue(new File(app.getFilesDir(), "unimp/__UNI__FOLLOWUP/manifest.json").isFile());
        assertTrue(TestServer.withText(host.getWindow().getDecorView(), "随访问卷") != null);
        // The recorded app ids are kept in MMKV as a JSON array string. An empty string is the
        // default when nothing is stored.
        assertTrue(JSON.parseArray((String) MmkvUtils.getSharedData(app, "KEY_SP_APPIDS", "")).contains("__UNI__FOLLOWUP"));

        // released and up to date: opens again with no server at all
        TestServer.use();
        // OPENED is cleared again so index 0 is the second launch. That launch passes a null path,
        // so its app id is checked instead.
        DCUniMPSDK.OPENED.clear();
        open("__UNI__FOLLOWUP", null);
        assertEquals("__UNI__FOLLOWUP", DCUniMPSDK.OPENED.get(0).appId());
    }

    /** The mini program calls the module; the app's screen in between answers through the host. */
    private List<Object> uniCall(UniMPHostActivity host, String method, String params) throws Exception {
        // Collects every value the module sends to its callback, in order, including null.
        List<Object> answers = new ArrayList<>();
        UniModule module = host.getUniSDKInstance().getModule("CaringUniModule");
        // The method is looked up by name with the (JSONObject, UniJSCallback) signature, so a
        // module method called here must take exactly those two parameters.
        module.getClass().getMethod(method, com.alibaba.fastjson.JSONObject.class, UniJSCallback.class)
                .invoke(module, JSON.parseObject(params), (UniJSCallback) answers::add);
        // The call starts a delegate activity. Taking the intent consumes it from the queue, and
        // the delegate is built by hand because Robolectric does not start it.
        Intent toDelegate = shadowOf(app).getNextStartedActivity();
        UtilsTransActivity4MainProcess delegate = Robolectric.buildActivity(UtilsTransActivity4MainProcess.class, toDelegate).setup().get();
        TestServer.await(delegate::isFinishing);
        // The request code comes from the intent's extra_code extra, which is 0 if missing. The
        // delegate's code and intent are passed on, so the module's callback fires.
        host.getUniSDKInstance().onActivityResult(toDelegate.getIntExtra("extra_code", 0),
                shadowOf(delegate).getResultCode(), shadowOf(delegate).getResultIntent());
        return answers;
    }

    @Test
    public void miniProgramCallsReachTheApp() throws Exception {
        TestServer.storeSession(app, "10001", "Doctor123");
        UniMPHostActivity host = open("__UNI__EDU", null);

        String token = UserSession.getInstance().getAccessToken(app);
        // The token the mini program receives must equal the one UserSession holds for the stored
        // login.
        assertEquals(token, ((com.alibaba.fastjson.JSONObject) uniCall(host, "getToken", "{}").get(0)).getString("access_token"));
        assertEquals("10001", ((com.alibaba.fastjson.JSONObject) uniCall(host, "getUserInfo", "{}").get(0)).getString("username"));

        // a delegate that ends with no result: the mini program hears null
        List<Object> routed = uniCall(host, "openNativeInterface", "{\"routes_url\":\"/login/activity\"}");
        // A delegate with no result still answers once, and that answer is null.
        assertEquals(1, routed.size());
        assertNull(routed.get(0));
        // The route is started after the call returns, so the test waits for it before reading the
        // component.
        TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        uniCall(host, "startConversation", "{\"type\":0,\"id\":\"10002\"}");
        assertEquals(com.alleno.prototype.module.session.P2PMessageActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // previewFile answers with code "0" and starts FileReaderActivity for the URL.
        assertEquals("0", ((com.alibaba.fastjson.JSONObject) uniCall(host, "previewFile", "{\"url\":\"https://files.example/a.pdf\"}").get(0)).getString("code"));
        assertEquals(FileReaderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        uniCall(host, "openShare", "{\"webUrl\":\"https://pages.example/edu\",\"title\":\"宣教\"}");
        // The share uses webUrl as the shared media's URL.
        assertEquals("https://pages.example/edu", ShareAction.getLastShare().getMedia().getUrl());
    }

    @Test
    public void aboutShowsTheHostVersionAndServerDetails() {
        open("__UNI__FOLLOWUP", null);
        // Firing the "gy" menu action for the opened app starts its About page.
        DCUniMPSDK.getInstance().fireMenuAction("__UNI__FOLLOWUP", "gy");
        AboutUniMPActivity about = TestServer.next(AboutUniMPActivity.class);
        // The version reads as V, the version name, then the version code in brackets. The
        // introduction loads later and is awaited.
        assertEquals("V1.2.0(120)", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        TextView intro = about.findViewById(R.id.tv_app_intro);
        TestServer.await(() -> "患者随访问卷的填写与查看".contentEquals(intro.getText()));
        assertEquals("信息中心", ((TextView) about.findViewById(R.id.tv_app_server)).getText().toString());
    }

    private FileReaderActivity preview(String name) {
        // The URL is the server.url system property plus file/<name>, and the name also becomes
        // the title.
        FileReaderActivity.start(System.getProperty("server.url") + "file/" + name, name);
        return TestServer.next(FileReaderActivity.class);
    }

    @Test
    public void pdfIsDownloadedAndShown() {
        FileReaderActivity reader = preview("guide.pdf");
        android.view.ViewGroup pdf = reader.findViewById(R.id.pdf_view);
        // PDF pages appear as child views of pdf_view once the download has been rendered.
        TestServer.await(() -> pdf.getChildCount() > 0);
        assertEquals("guide.pdf", ((TextView) reader.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void unsupportedFileOffersDownloadAndCancelledDownloadStops() throws Exception {
        FileReaderActivity reader = preview("notes.doc");
        // A non-PDF file shows a dialog, and cancelling it finishes the reader.
        TestServer.inDialog("取消").performClick();
        assertTrue(reader.isFinishing());

        // The latch holds the server's reply for up to 5 s, so the loading dialog is still open
        // when it is cancelled.
        CountDownLatch release = new CountDownLatch(1);
        TestServer.use(server -> server.route("GET", "file/{name}", r -> {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, which catching InterruptedException clears.
                Thread.currentThread().interrupt();
            }
            return ServerStandIn.bytes("%PDF-1.4".getBytes(), "application/pdf");
        }));
        FileReaderActivity slow = preview("slow.pdf");
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The cancel is processed before the reply is released, so the download finishes only
        // after the user has given up.
        loading.cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        release.countDown();
        // About a second of idling and sleeping gives any late callback time to run before the
        // checks.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, ((android.view.ViewGroup) slow.findViewById(R.id.pdf_view)).getChildCount());
        // listFiles returns null when the doc cache folder is missing, and that case passes.
        // Otherwise, no non-empty PDF may have been kept.
        File[] kept = new File(app.getCacheDir(), "doc").listFiles((dir, name) -> name.endsWith(".pdf"));
        assertFalse(kept != null && kept.length > 0 && kept[0].length() > 0);
    }
}
