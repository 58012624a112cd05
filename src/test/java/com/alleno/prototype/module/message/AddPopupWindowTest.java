package com.alleno.prototype.module.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.contacts.activity.ContactDeptListActivity;
import com.alleno.prototype.module.main.activity.HomeActivity;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.message.fragment.NimConversationListFragment;
import com.alleno.prototype.module.session.activity.TeamMessageActivity;
import com.alleno.txutils.qrcode.CustomCaptureActivity;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import contacts.ImLoadChecker;
import server.ImModule;

/** The "+" popup of the messages tab: a group chat with picked colleagues, a scanned code. */
@RunWith(AndroidJUnit4.class)
public class AddPopupWindowTest {
    private HomeActivity home;

    @Before
    public void setUp() {
        TestServer.fresh();
        ImWorld.signIn();
        home = ImWorld.home();
        TestServer.await(() -> ImWorld.find(home, NimConversationListFragment.class) != null && !ImLoadChecker.isLoading(home));
    }

    /** Taps "+" and then the popup's item. */
    private void tapPlus(int item) {
        ImWorld.find(home, NimConversationListFragment.class).requireView().findViewById(R.id.iv_right2).performClick();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(home.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    /** Picks these rows of the first department's doctors and confirms. */
    private static void pick(int... rows) {
        ContactDeptListActivity contacts = TestServer.next(ContactDeptListActivity.class);
        RecyclerView list = contacts.findViewById(R.id.rv_contacts);
        ImWorld.rows(list);
        list.getChildAt(0).performClick();
        for (int row : rows) {
            ImWorld.rows(list);
            list.getChildAt(row).performClick();
        }
        contacts.findViewById(R.id.tv_right).performClick();
        TestServer.settle();
    }

    /** Scans a picture of a QR code holding this text with the camera, from the "+" popup. */
    private void scan(String text) throws Exception {
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tapPlus(R.id.re_scan);
        TestServer.await(() -> shadowOf(home.getApplication()).peekNextStartedActivity() != null);
        UtilsTransActivity host = TestServer.next(UtilsTransActivity.class);
        ShadowActivity.IntentForResult toCapture = shadowOf(host).getNextStartedActivityForResult();
        CustomCaptureActivity capture = Robolectric.buildActivity(CustomCaptureActivity.class, toCapture.intent).setup().get();
        TestServer.withText(capture.getWindow().getDecorView(), "拍照").performClick();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap photo = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) photo.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
        shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        shadowOf(host).receiveResult(toCapture.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void aScannedLinkOpensItsPageAndOtherTextShowsWithCopy() throws Exception {
        scan("https://hospital.example/notice?id=3");
        Intent page = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(MDTWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://hospital.example/notice?id=3", ((HybridActivityParams) page.getSerializableExtra("activity_params")).getUrl());

        scan("WIFI:T:WPA;S:ward;;");
        TestServer.inDialog("WIFI:T:WPA;S:ward;;");
        TestServer.inDialog("复制到剪贴板").performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WIFI:T:WPA;S:ward;;", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void createsAGroupWithPickedColleaguesAndOpensItsChat() {
        tapPlus(R.id.re_create_group);
        pick(1, 2);
        TestServer.await(() -> org.robolectric.Shadows.shadowOf(home.getApplication()).peekNextStartedActivity() != null);
        TeamMessageActivity chat = TestServer.next(TeamMessageActivity.class);

        ImModule.Group group = TestServer.im.groups.get(chat.getIntent().getStringExtra("account"));
        assertEquals("张医生、李医生、王医生", group.name);
        assertEquals(List.of("10001", "10002", "10003"), group.members);
        assertEquals("1", group.section_id);
        assertEquals("张医生、李医生、王医生", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aGroupOfOnlyMyselfIsRefused() {
        int before = TestServer.im.groups.size();
        tapPlus(R.id.re_create_group);
        pick(0);
        TestServer.await(() -> "请选择其他成员".equals(TestServer.toast()));
        assertEquals(before, TestServer.im.groups.size());
    }
}
