/*
 * Exercises MDTWebActivity's bridge one group of methods at a time: title bar and windows,
 * feedback dialogs and pickers, tokens and refresh, local and session storage, device info and
 * external links, app-scheme routes, and bad arguments. setUp resets the server and opens one
 * page. call sends a method through DWebView.callNative and returns a Replies that records each
 * callback value in order. open, page, Replies and json are package-level, so DeviceFeaturesTest
 * reuses them with its own activity.
 */
package com.alleno.prototype.module.mdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

/** A page in MDTWebActivity calling the bridge, as its script would. */
@RunWith(AndroidJUnit4.class)
public class WebPageTest {
    /**
     * Opened in every setUp; pushWindow builds a second activity next to it.
     */
    MDTWebActivity activity;
    DWebView page;

    @Before
    public void setUp() {
        TestServer.fresh();
        activity = open("https://pages.example/index.html");
        page = page(activity);
    }

    /**
     * The URL travels as a HybridActivityParams in the "activity_params" extra.
     */
    static MDTWebActivity open(String url) {
        Intent intent = new Intent().putExtra("activity_params", new HybridActivityParams().setUrl(url));
        return Robolectric.buildActivity(MDTWebActivity.class, intent).setup().get();
    }

    static DWebView page(android.app.Activity activity) {
        // The cast relies on the DWebView being the first child of the content frame.
        return (DWebView) ((ViewGroup) activity.findViewById(R.id.fl_web_content)).getChildAt(0);
    }

    /** What the page's callback received, in order. */
    static class Replies implements CompletionHandler<Object> {
        /**
         * Filled on whatever thread the bridge completes on, and read by await.
         */
        final List<Object> values = new ArrayList<>();

        @Override
        public void complete(Object value) {
            values.add(value);
        }

        @Override
        public void complete() {
            // Records null, so an empty completion still counts as a reply and await returns.
            values.add(null);
        }

        /**
         * Progress updates are dropped; only completions are recorded.
         */
        @Override
        public void setProgressData(Object value) {
        }

        /**
         * Waits for the first reply and returns only that one; any later values stay in the list.
         */
        Object await() {
            TestServer.await(() -> !values.isEmpty());
            return values.get(0);
        }
    }

    /**
     * Same as DeviceFeaturesTest.call, bound to this test's page.
     */
    Replies call(String method, Object args) {
        Replies replies = new Replies();
        page.callNative(method, args, replies);
        return replies;
    }

    /**
     * Wraps the checked JSONException so literals can be built inline; a malformed literal fails
     * the test with IllegalStateException.
     */
    static org.json.JSONObject json(String text) {
        try {
            return new org.json.JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void pageSetsTitleBarMenusAndWindows() {
        call("setTitle", json("{\"title\":\"会诊列表\"}"));
        // A plain string argument is parsed as a colour, so "#FF0000" becomes opaque red
        // 0xFFFF0000.
        call("setTitleBar", "#FF0000");
        call("setOptionMenus", json("{\"optionMenuList\":[{\"text\":\"新建\"},{\"text\":\"筛选\"}]}"));
        // Awaits the second menu's text; the title, colour and first menu are then read directly.
        TestServer.await(() -> "筛选".contentEquals(((TextView) activity.findViewById(R.id.tv_web_menu2)).getText()));
        assertEquals("会诊列表", ((TextView) activity.findViewById(R.id.tv_web_title)).getText().toString());
        assertEquals(0xFFFF0000, ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.rl_web_title).getBackground()).getColor());
        assertEquals("新建", ((TextView) activity.findViewById(R.id.tv_web_menu)).getText().toString());
        activity.findViewById(R.id.tv_web_menu2).performClick();
        // The tap calls back into the page: the first handler call is onOptionMenuClick with the
        // zero-based index 1 of the second menu.
        DWebView.HandlerCall click = page.getHandlerCalls().get(0);
        assertEquals("onOptionMenuClick", click.method());
        assertEquals(1, click.args()[0]);

        call("pushWindow", json("{\"url\":\"https://pages.example/detail.html\"}"));
        MDTWebActivity second = TestServer.next(MDTWebActivity.class);
        // popWindow, with no arguments and no handler, finishes only the pushed activity, and the
        // first one stays open.
        page(second).callNative("popWindow", null, null);
        assertTrue(second.isFinishing());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void nativeFeedbackAnswersThePage() {
        // The toast text appears in the activity's own toast view, checked below, rather than as a
        // system toast.
        call("toast", json("{\"msg\":\"已保存\"}"));
        Replies loading = call("loadingShow", json("{\"msg\":\"加载中\"}"));
        // loadingShow replies "show" and shows the loading view; loadingHide replies "hide" and
        // sets it to GONE.
        assertEquals("show", loading.await());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_web_toast).getVisibility());
        assertEquals("已保存", ((TextView) activity.findViewById(R.id.ll_web_toast).findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_web_loading).getVisibility());
        assertEquals("hide", call("loadingHide", null).await());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_web_loading).getVisibility());

        Replies alert = call("alert", json("{\"title\":\"提示\",\"message\":\"已提交\",\"button\":\"知道了\"}"));
        TestServer.inDialog("知道了").performClick();
        // alert replies "ok" when its button is tapped; confirm replies "cancel" for the cancel
        // button.
        assertEquals("ok", alert.await());
        Replies confirm = call("confirm", json("{\"message\":\"删除吗？\",\"okButton\":\"删除\",\"cancelButton\":\"不删\"}"));
        TestServer.inDialog("不删").performClick();
        assertEquals("cancel", confirm.await());

        Replies option = call("optionPicker", json("{\"title\":\"科室\",\"options\":[{\"text\":\"内科\"},{\"text\":\"外科\"}]}"));
        TestServer.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        // optionPicker shows an alert-dialog list, and clicking item 1 replies with that option,
        // the second, as a JSON string.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("{\"text\":\"外科\"}", option.await());
        Replies sheet = call("actionSheet", json("{\"options\":[{\"text\":\"转发\"},{\"text\":\"收藏\"}]}"));
        TestServer.inDialog("收藏").performClick();
        // actionSheet replies in the same way, with the tapped option.
        assertEquals("{\"text\":\"收藏\"}", sheet.await());

        Replies time = call("timePicker", json("{\"mode\":1,\"beginDate\":\"2024-03-01\"}"));
        TestServer.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The month is zero-based, so 4 is May and the reply is "2024-05-06", with month and day
        // padded to two digits.
        picker.updateDate(2024, 4, 6);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("2024-05-06", time.await());

        call("imageViewer", json("{\"images\":[\"https://img.example/1.png\",\"https://img.example/2.png\"],\"init\":1}"));
        // Waits until the latest dialog is no longer the date picker, which makes it the image
        // viewer.
        TestServer.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != picker);
        android.app.Dialog viewer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(viewer.isShowing());
        // init 1 opens the viewer on the second image.
        assertEquals(1, pager.getCurrentItem());

        call("vibrate", json("{\"milliseconds\":300}"));
        android.os.Vibrator vibrator = (android.os.Vibrator) activity.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        // The vibrator's shadow records the 300 ms that were asked for.
        TestServer.await(() -> shadowOf(vibrator).getMilliseconds() == 300);
    }

    @Test
    public void tokenUserAndRefreshComeFromTheSession() throws Exception {
        // The token, user and refresh methods read the stored session, so the session is stored on
        // the open activity first.
        TestServer.storeSession(activity, "10001", "Doctor123");
        app.session.UserSession session = app.session.UserSession.getInstance();
        String old = session.getAccessToken(activity);
        assertEquals(old, call("getToken", null).await());
        org.json.JSONObject user = new org.json.JSONObject((String) call("getUserInfo", null).await());
        assertEquals("doctor", user.getString("role"));
        assertEquals("10001", user.getString("username"));
        // While the token is still valid, refreshToken replies with text that contains the current
        // token.
        assertTrue(((String) call("refreshToken", null).await()).contains(old));

        // A negative expiry puts the token in the past, so the next refresh asks the server for a
        // new one.
        session.saveTokenExpiry(activity, -60);
        org.json.JSONObject fresh = new org.json.JSONObject((String) call("refreshToken", null).await());
        assertTrue(!old.equals(fresh.getString("access_token")));
        // The new access token is written to the session, and the session is then available again.
        assertEquals(fresh.getString("access_token"), session.getAccessToken(activity));
        assertTrue(session.isAvailable(activity));
        // the old refresh token is spent: a second refresh is refused by the server
        session.saveTokenExpiry(activity, -60);
        session.setRefreshToken(activity, "spent");
        // With the refresh token replaced by an unknown value, the reply is "Data exception" and
        // the stored access token stays the same.
        assertEquals("Data exception", call("refreshToken", null).await());
        assertEquals(fresh.getString("access_token"), session.getAccessToken(activity));
    }

    @Test
    public void pageKeepsLocalAndSessionData() {
        // setLocalData stores every key of the object, and getLocalData with a key replies a
        // one-key JSON object.
        assertEquals("success", call("setLocalData", json("{\"draft\":\"病历草稿\",\"tab\":\"2\"}")).await());
        assertEquals("{\"draft\":\"病历草稿\"}", call("getLocalData", "draft").await());
        // clearLocalData with a key removes only that key; with null it removes all keys, after
        // which getLocalData(null) replies an empty string, not "{}".
        assertEquals("success", call("clearLocalData", "tab").await());
        assertEquals("{\"draft\":\"病历草稿\"}", call("getLocalData", null).await());
        assertEquals("success", call("clearLocalData", null).await());
        assertEquals("", call("getLocalData", null).await());
        assertEquals("success", call("setLocalData", json("{\"count\":3,\"done\":true}")).await());
        // Values are stored as strings, so the number 3 and the boolean true come back quoted.
        assertEquals("{\"count\":\"3\"}", call("getLocalData", "count").await());
        assertEquals("{\"done\":\"true\"}", call("getLocalData", "done").await());

        call("setSessionData", json("{\"patient\":\"张三\"}"));
        // Session data differs from local data: a key returns the bare value, null returns the
        // whole object, and after clearing it is "{}".
        assertEquals("张三", call("getSessionData", "patient").await());
        assertEquals("{\"patient\":\"张三\"}", call("getSessionData", null).await());
        call("clearSessionData", null);
        assertEquals("{}", call("getSessionData", null).await());
    }

    private Intent started() {
        // Takes and removes the next started intent, so each check reads the start that follows
        // it.
        return shadowOf((android.app.Application) activity.getApplicationContext()).getNextStartedActivity();
    }

    /** The device has an app for these addresses (a dialer, a browser). */
    private void installViewer(String url) {
        // Registers an app for ACTION_VIEW on this exact URI, so the package manager finds
        // something to open it with.
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "viewer.example";
        info.activityInfo.name = "viewer.example.Viewer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)), info);
    }

    @Test
    public void pageOpensAppInfoDialerBrowserRoutesFilesAndDoctors() throws Exception {
        org.json.JSONObject info = new org.json.JSONObject((String) call("getAppInfo", json("{}")).await());
        // device_id matches DeviceUtil's id for this activity, and system names Android followed
        // by a space.
        assertEquals(com.alleno.txutils.util.DeviceUtil.getDeviceId(activity), info.getString("device_id"));
        assertTrue(info.getString("system").startsWith("Android "));
        assertTrue(((String) call("getNetworkType", null).await()).startsWith("NETWORK_"));

        installViewer("tel:120");
        // makePhoneCall starts a VIEW intent on the tel URI built from the phone number.
        call("makePhoneCall", json("{\"phone\":\"120\"}"));
        TestServer.await(() -> shadowOf((android.app.Application) activity.getApplicationContext()).peekNextStartedActivity() != null);
        assertEquals("tel:120", started().getDataString());
        installViewer("https://news.example/a");
        // navigateToExternalBrowser replies text containing "success" and starts a VIEW intent on
        // the URL.
        assertTrue(((String) call("navigateToExternalBrowser", json("{\"url\":\"https://news.example/a\"}")).await()).contains("success"));
        assertEquals("https://news.example/a", started().getDataString());

        // An app-scheme route maps to a native activity; this one maps to the login screen.
        call("openNativeInterface", json("{\"routes_url\":\"alleno1260doctor://login/activity\"}"));
        TestServer.await(() -> shadowOf((android.app.Application) activity.getApplicationContext()).peekNextStartedActivity() != null);
        assertEquals(com.alleno.prototype.module.login.LoginActivity.class.getName(), started().getComponent().getClassName());

        // previewFile opens the file reader with the URL as the "fileUrl" extra.
        call("previewFile", json("{\"url\":\"https://files.example/guide.pdf\",\"name\":\"指南\"}"));
        TestServer.await(() -> shadowOf((android.app.Application) activity.getApplicationContext()).peekNextStartedActivity() != null);
        Intent preview = started();
        assertEquals(com.alleno.prototype.module.hybrid.activity.FileReaderActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("https://files.example/guide.pdf", preview.getStringExtra("fileUrl"));

        // openDoctor starts the contact info screen without an await, with the username as an
        // extra.
        call("openDoctor", json("{\"username\":\"10002\"}"));
        Intent doctor = started();
        assertEquals(com.alleno.prototype.module.contacts.activity.ContactInfoActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("10002", doctor.getStringExtra("username"));
    }

    @Test
    public void appSchemeLinksOpenTheirPageOrMiniProgram() {
        // OPENED is static and keeps entries across tests, so it is cleared first.
        io.dcloud.feature.sdk.DCUniMPSDK.OPENED.clear();
        // the mini-program host starts once the privacy statement is agreed
        ((com.alleno.prototype.CustomApplication) activity.getApplication()).initSensitiveDataConfig();
        // An h5/mdt scheme URL opens another web activity, whose page is the url query value.
        call("pushWindow", json("{\"url\":\"alleno1260doctor://h5/mdt?url=https://pages.example/meetings.html\"}"));
        Intent web = started();
        assertEquals(MDTWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://pages.example/meetings.html", ((HybridActivityParams) web.getSerializableExtra("activity_params")).getUrl());

        // A unimp URL opens the mini-program with its appid, and the url value becomes the
        // redirect path; without url only the appid is checked.
        call("pushWindow", json("{\"url\":\"alleno1260doctor://unimp?appid=__UNI__EDU&url=pages/list\"}"));
        TestServer.await(() -> !io.dcloud.feature.sdk.DCUniMPSDK.OPENED.isEmpty());
        assertEquals("__UNI__EDU", io.dcloud.feature.sdk.DCUniMPSDK.OPENED.get(0).appId());
        assertEquals("pages/list", io.dcloud.feature.sdk.DCUniMPSDK.OPENED.get(0).redirectPath());
        call("pushWindow", json("{\"url\":\"alleno1260doctor://unimp?appid=__UNI__FOLLOWUP\"}"));
        TestServer.await(() -> io.dcloud.feature.sdk.DCUniMPSDK.OPENED.size() == 2);
        assertEquals("__UNI__FOLLOWUP", io.dcloud.feature.sdk.DCUniMPSDK.OPENED.get(1).appId());
    }

    @Test
    public void badArgumentsAreAnsweredOrIgnored() {
        // An empty object is answered with a reply that contains the quoted code "1000".
        assertTrue(((String) call("navigateToMiniProgram", json("{}")).await()).contains("\"1000\""));
        // A bad colour and a null title are ignored and later calls still work: the next title
        // shows and the bar keeps colorPrimary.
        call("setTitleBar", "not a colour");
        call("setTitle", null);
        call("setTitle", json("{\"title\":\"仍在\"}"));
        TestServer.await(() -> "仍在".contentEquals(((TextView) activity.findViewById(R.id.tv_web_title)).getText()));
        assertEquals(activity.getColor(R.color.colorPrimary),
                ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.rl_web_title).getBackground()).getColor());
    }
}
