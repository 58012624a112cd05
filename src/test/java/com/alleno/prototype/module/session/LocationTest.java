/*
 * Robolectric tests of the location button in a one-to-one chat. setUp receives one message from
 * 10002 and opens that chat, so the list starts with one row. The first test refuses the
 * permission request and checks that nothing is sent. The second grants location, gives the
 * location manager a GPS fix and sends it from the picker. It then reads the stored attachment
 * back through the message service and taps the sent row to open the navigation map with the same
 * coordinates.
 */
package com.alleno.prototype.module.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.message.ImWorld;
import com.alleno.prototype.module.session.location.activity.LocationAmapActivity;
import com.alleno.prototype.module.session.location.activity.NavigationAmapActivity;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Sending where I am in a chat, and opening a place sent there. */
@RunWith(AndroidJUnit4.class)
public class LocationTest {
    /**
     * Coarse and fine location are granted together. The refusal test likewise answers both with
     * two denied results.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private P2PMessageActivity chat;

    @Before
    public void setUp() {
        TestServer.fresh();
        ImWorld.signIn();
        NimStore.addUser("10002", "李医生");
        // The received message creates the recent contact that tapChat(0) opens.
        ImWorld.receive("10002", SessionTypeEnum.P2P, "10002", "您在哪", null);
        ImWorld.tapChat(0);
        chat = TestServer.next(P2PMessageActivity.class);
    }

    @Test
    public void aRefusedPermissionSendsNothing() {
        chat.findViewById(R.id.tv_location).performClick();
        // The permission request goes through a transparent helper activity, so the refusal is
        // delivered to it directly with its own request code and permission list.
        UtilsTransActivity ask = TestServer.next(UtilsTransActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        TestServer.await(() -> "调用位置被禁止".equals(TestServer.toast()));
        // Only the message from setUp remains, so a refusal adds no row.
        assertEquals(1, ImWorld.rows(chat.findViewById(R.id.messageListView)).size());
    }

    @Test
    public void sendingMyLocationAndOpeningIt() {
        shadowOf((Application) ImWorld.context()).grantPermissions(LOCATION);
        // The fix is stamped with the current time and simulated before the button is tapped, so
        // the location manager already has it when the picker opens.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) ImWorld.context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        chat.findViewById(R.id.tv_location).performClick();
        LocationAmapActivity picker = TestServer.next(LocationAmapActivity.class);
        Button send = (Button) TestServer.withText(picker.getWindow().getDecorView(), "发送");
        // Waiting until the send button is enabled keeps the click from landing before the picker
        // has a position.
        TestServer.await(send::isEnabled);
        send.performClick();
        TestServer.settle();

        MsgService messages = NIMClient.getService(MsgService.class);
        LocationAttachment sent = (LocationAttachment) messages.queryMessageListByUuidBlock(
                List.of(messages.queryRecentContact("10002", SessionTypeEnum.P2P).getRecentMessageId())).get(0).getAttachment();
        // The coordinates are compared within 1e-6 degrees because they pass through doubles on
        // the way into the attachment.
        assertEquals(31.2304, sent.getLatitude(), 1e-6);
        assertEquals(121.4737, sent.getLongitude(), 1e-6);

        RecyclerView list = chat.findViewById(R.id.messageListView);
        assertEquals(2, ImWorld.rows(list).size());
        // Row 1 is the sent location, under the received message. Tapping it opens the navigation
        // map with latitude and longitude extras; a missing extra would read as 0 and fail the
        // check.
        list.getChildAt(1).performClick();
        NavigationAmapActivity map = TestServer.next(NavigationAmapActivity.class);
        assertEquals(31.2304, map.getIntent().getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(121.4737, map.getIntent().getDoubleExtra("longitude", 0), 1e-6);
    }
}
