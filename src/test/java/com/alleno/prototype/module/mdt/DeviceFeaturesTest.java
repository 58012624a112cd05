/*
 * Calls the native bridge of an MDTWebActivity as a page script would, and answers for the device
 * and the user on the other side. PictureSelector's result listener answers for the gallery and
 * camera, permission results answer the permission request, a generated QR bitmap answers the
 * camera, and a last known location answers for GPS. Each call returns a WebPageTest.Replies that
 * collects what the bridge sends back, and await() reads the first value. Started activities are
 * read from the application's shadow, which keeps them queued until they are taken or cleared.
 */
package com.alleno.prototype.module.mdt;

import static com.alleno.prototype.module.mdt.WebPageTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.contacts.activity.ContactDeptListActivity;
import com.alleno.txutils.qrcode.CustomCaptureActivity;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Device features a page in MDTWebActivity asks for: gallery, camera, scan, location, contacts, chat, share. */
@RunWith(AndroidJUnit4.class)
public class DeviceFeaturesTest {
    /**
     * Built anew in every setUp, together with app.
     */
    private MDTWebActivity activity;
    private Application app;

    @Before
    public void setUp() {
        TestServer.fresh();
        activity = WebPageTest.open("https://pages.example/index.html");
        app = activity.getApplication();
    }

    /**
     * Calls a bridge method and returns the collector at once, before any reply, so the test can
     * act as the user before awaiting.
     */
    private WebPageTest.Replies call(String method, Object args) {
        WebPageTest.Replies replies = new WebPageTest.Replies();
        WebPageTest.page(activity).callNative(method, args, replies);
        return replies;
    }

    /**
     * Returns the next started intent without removing it, so TestServer.next can still take that
     * activity.
     */
    private Intent awaitStarted() {
        TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).peekNextStartedActivity();
    }

    /** A picture file as the gallery or the camera would leave it. */
    private File picture(String name, int color) throws Exception {
        // A 40 by 30 RGB image whose only set pixel is at the origin, so files made with different
        // colours encode to different bytes.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, color);
        File file = new File(activity.getCacheDir(), name);
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    /** PictureSelector ignores a second open within 600 ms of the clock, which does not move here. */
    private static void tapsFarApart() throws Exception {
        // Moves the private static lastClickTime far into the past through reflection, so the next
        // selector open counts as a fresh tap. It is called before each open that has to succeed.
        java.lang.reflect.Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -10_000);
    }

    /** The user picks these files in PictureSelector's screen. */
    private static void pick(File... files) {
        // Every file becomes a LocalMedia typed image/png, even the mp4 clip used for video.
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (File f : files) media.add(LocalMedia.generateLocalMedia(f.getPath(), "image/png"));
        // Calls the listener held by the selector config for the open request, the same path the
        // selector takes when the user confirms a choice.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(media);
    }

    @Test
    public void pickedAndTakenPhotosReachThePage() throws Exception {
        tapsFarApart();
        // With album as the only source, the selector opens directly, without a source dialog.
        WebPageTest.Replies album = call("chooseImage", json("{\"count\":2,\"sourceType\":[\"album\"]}"));
        assertTrue(awaitStarted().getComponent().getClassName().startsWith("com.luck.picture.lib"));
        File blue = picture("b.png", Color.BLUE);
        pick(picture("a.png", Color.RED), blue);
        // The reply is a JSON array string with one entry per picked file, in pick order.
        JSONArray files = new JSONArray((String) album.await());
        assertEquals(2, files.length());
        // The second entry ends with the blue file's bytes in Base64 without line breaks, so album
        // pictures reach the page byte for byte.
        assertTrue(files.getString(1).endsWith(android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(blue.toPath()), android.util.Base64.NO_WRAP)));

        // Clears the queue so awaitStarted waits for the camera request instead of returning the
        // selector left from the album call.
        shadowOf(app).clearNextStartedActivities();
        WebPageTest.Replies camera = call("chooseImage", json("{\"sourceType\":[\"camera\"]}"));
        awaitStarted();
        tapsFarApart();
        // The camera goes through a UtilsTransActivity host, which must be finishing once the
        // result is in, as checked below.
        UtilsTransActivity host = TestServer.next(UtilsTransActivity.class);
        pick(picture("photo.png", Color.GREEN));
        String photo = new JSONArray((String) camera.await()).getString(0);
        // Luban's output, not the camera's file
        assertTrue(photo.startsWith("data:") && photo.length() > 30);
        // The data the page gets differs from the Base64 of the taken file, so the camera picture
        // is converted before it is sent.
        assertTrue(!photo.endsWith(android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(new File(activity.getCacheDir(), "photo.png").toPath()), android.util.Base64.NO_WRAP)));
        assertTrue(host.isFinishing());

        tapsFarApart();
        WebPageTest.Replies video = call("chooseVideo", null);
        File clip = new File(activity.getCacheDir(), "clip.mp4");
        // Writes 2048 zero bytes; the content is never read, and only the path comes back.
        java.nio.file.Files.write(clip.toPath(), new byte[2048]);
        TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        pick(clip);
        JSONObject result = new JSONObject((String) video.await());
        // Video replies have their own shape: a JSON object whose code is the string "0" and whose
        // data is itself a JSON string holding tempFilePath.
        assertEquals("0", result.getString("code"));
        assertEquals(clip.getPath(), new JSONObject(result.getString("data")).getString("tempFilePath"));

        // both sources and no count: the user picks the source, and up to nine pictures
        shadowOf(app).clearNextStartedActivities();
        tapsFarApart();
        call("chooseImage", json("{\"sourceType\":[\"album\",\"camera\"]}"));
        // With two sources a dialog asks first, and tapping the album choice opens the selector.
        TestServer.inDialog("从相册选择").performClick();
        awaitStarted();
        // Without a count, the selector's maximum is 9.
        assertEquals(9, SelectorProviders.getInstance().getSelectorConfig().maxSelectNum);
    }

    @Test
    public void cancelledPickAndDeniedLocationLeaveThePageWaiting() throws Exception {
        tapsFarApart();
        WebPageTest.Replies album = call("chooseImage", json("{\"sourceType\":[\"album\"]}"));
        awaitStarted();
        // Cancels through the same listener the pick uses; after the main looper has run, the
        // collector is still empty.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onCancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(album.values.isEmpty());

        shadowOf(app).clearNextStartedActivities();
        WebPageTest.Replies location = call("getCurrentLocation", null);
        awaitStarted();
        // The location request goes through a UtilsTransActivity that asks for permission, and its
        // last request is read from its shadow.
        UtilsTransActivity asking = TestServer.next(UtilsTransActivity.class);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        TestServer.await(() -> "调用位置被禁止".equals(ShadowToast.getTextOfLatestToast()));
        // After the toast, the page's callback has still received nothing.
        assertTrue(location.values.isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedCodeReachesThePage() throws Exception {
        // Camera permission is granted up front, so the scan goes straight to the capture screen
        // behind the host.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WebPageTest.Replies scan = call("scan", null);
        awaitStarted();
        UtilsTransActivity host = TestServer.next(UtilsTransActivity.class);
        CustomCaptureActivity capture = TestServer.next(CustomCaptureActivity.class);
        // Taps the capture screen's photo button, which starts another activity for a result.
        TestServer.withText(capture.getWindow().getDecorView(), "拍照").performClick();
        // Encodes a known text as a 200 by 200 QR matrix and paints it pixel by pixel, black for
        // set modules and white otherwise.
        BitMatrix matrix = new QRCodeWriter().encode("patient:20001", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) photo.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        // Returns the bitmap as the "data" extra of the photo request's result; the capture screen
        // then finishes.
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(capture.isFinishing());
        Intent toHost = shadowOf(host).getNextStartedActivityForResult().intent;
        // The capture screen's result code and intent are handed to the host's pending request by
        // hand, and the host then replies to the page with the decoded text.
        shadowOf(host).receiveResult(toHost, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("patient:20001", scan.await());
    }

    @Test
    public void currentLocationReachesThePage() throws Exception {
        // Both location permissions are granted, so the bridge reads the location without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        fix.setTime(System.currentTimeMillis());
        // The last known GPS fix is what the reply reports: both coordinates within 1e-6, and
        // errorCode 0.
        shadowOf((LocationManager) activity.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        JSONObject located = new JSONObject((String) call("getCurrentLocation", null).await());
        assertEquals(30.25, located.getDouble("latitude"), 1e-6);
        assertEquals(120.16, located.getDouble("longitude"), 1e-6);
        assertEquals(0, located.getInt("errorCode"));
    }

    @Test
    public void contactsPickedOnTheContactScreenReachThePage() throws Exception {
        // The contact screen needs a signed-in user, stored on the activity that is already open.
        TestServer.storeSession(activity, "10001", "Doctor123");
        // Asks for up to 2 contacts from section "1"; only one doctor is picked, which the confirm
        // button shows as its count.
        WebPageTest.Replies picked = call("selectContact", json("{\"section_id\":\"1\",\"limit\":2}"));
        awaitStarted();
        ContactDeptListActivity contacts = TestServer.next(ContactDeptListActivity.class);
        View root = contacts.getWindow().getDecorView();
        // Tapping the department row lists its doctors, and tapping a doctor selects that doctor.
        row(root, "心内科").performClick();
        row(root, "王医生").performClick();
        TestServer.withText(root, "确定(1)").performClick();
        JSONArray doctors = new JSONArray((String) picked.await());
        assertEquals(1, doctors.length());
        // The reply is an array holding the picked doctor, identified by username "10003".
        assertEquals("10003", doctors.getJSONObject(0).getString("username"));
    }

    /** The list row showing this text, once the list shows it. */
    private static View row(View root, String text) {
        // Lays the whole window out on every try, since new rows become children only after a
        // layout pass.
        TestServer.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return TestServer.withText(root, text) != null;
        });
        // Climbs from the text view to the ancestor whose parent is the RecyclerView, so the tap
        // hits the row itself; the loop ends only when such a list is an ancestor.
        View view = TestServer.withText(root, text);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }

    @Test
    public void pageOpensChatsAndSendsQuestionnaireCards() throws Exception {
        NIMClient.getService(AuthService.class).login(new LoginInfo("10001", "nim-token"));
        // Type 0 with id "10002" starts the one-to-one chat screen.
        call("startConversation", json("{\"type\":0,\"id\":\"10002\"}"));
        Intent chat = awaitStarted();
        assertEquals(com.alleno.prototype.module.session.P2PMessageActivity.class.getName(), chat.getComponent().getClassName());

        // Session type "1" sends the card to team "team-1", which after success is the first
        // recent contact.
        WebPageTest.Replies sent = call("sendCustomMessage", json("{\"session_type\":\"1\",\"session_id\":\"team-1\",\"content\":{\"id\":\"5001\",\"title\":\"随访问卷\"}}"));
        assertEquals("success", sent.await());
        assertEquals("team-1", NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0).getContactId());
    }

    @Test
    public void sharingToWeChatStartsAndReportsItsOutcome() {
        // Marks the share platform as installed, so the share can go ahead.
        ShareAction.setAppInstalled(SHARE_MEDIA.WEIXIN, true);
        // The page's shareMedia value maps to SHARE_MEDIA.WEIXIN, and the last share carries the
        // URL given as webUrl.
        assertEquals("success", call("openShare", json("{\"shareMedia\":\"WXSceneSession\",\"webUrl\":\"https://pages.example/a\",\"title\":\"宣教\"}")).await());
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertEquals("https://pages.example/a", share.getMedia().getUrl());
    }

    @Test
    public void savedImageGoesToTheAlbumAndBadDataIsRefused() throws Exception {
        // Encodes a real png file with the JDK encoder; the call below puts a data URI header in
        // front of it.
        String png = java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(picture("save.png", 0xFF0000).toPath()));
        assertEquals("{\"code\":0,\"message\":\"OK\"}", call("saveImage", "{\"base64\":\"data:image/png;base64," + png + "\"}").await());
        // The media store then holds exactly one image.
        try (android.database.Cursor album = app.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, album.getCount());
        }
        // An empty payload after the header is refused with code -1 and a message.
        assertEquals("{\"code\":-1,\"message\":\"图片数据有误\"}", call("saveImage", "{\"base64\":\"data:image/png;base64,\"}").await());
    }
}
