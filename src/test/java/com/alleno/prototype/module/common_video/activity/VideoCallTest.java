/*
 * Tests video calls and meetings from Home, driving the app's video manager and meeting tools and
 * playing the patient's side by delivering IM notifications. Each test reaches Home through the
 * splash screen with a stored login, then waits on the looper for the screens the app starts,
 * moving the looper's clock only where the app delays a step. The server's cvd module records what
 * the app sent: sign requests, calls and statuses.
 */
package com.alleno.prototype.module.common_video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.login.SplashActivity;
import com.alleno.prototype.module.main.activity.HomeActivity;
import com.alleno.prototype.module.setting.activity.SettingActivity;
import com.alleno.txutils.util.MmkvUtils;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.tencent.liteav.tuiroom.TUIRoom;
import com.tencent.liteav.tuiroom.ui.RoomMainActivity;
import com.tencent.qcloud.tuicore.TUILogin;
import com.xikang.xksocket.XKVideoServLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import callvideo.CommonMeetingTools;
import callvideo.CommonVideoManager;
import support.TencentRoomCallback;

/**
 * Video: the video login when Home starts, calls as a page starts them (callAV), meetings (createAVRoom,
 * joinAVRoom) and their end on logout.
 */
@RunWith(AndroidJUnit4.class)
public class VideoCallTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        TestServer.fresh();
        // Both logins are reset, so the waits below see only this test's own login.
        CommonVideoManager.loggedIn = false;
        TUILogin.logout(null);
    }

    @After
    public void tearDown() {
        // Stops the manager's timers so none fires into the next test.
        CommonVideoManager.stopTimers();
    }

    private HomeActivity home() {
        // The shared flag, a stored session and a lock code together bring the splash screen on to
        // Home, which next then checks.
        MmkvUtils.putSharedData(context, "sp1", true);
        TestServer.storeSession(context, "10001", "Doctor123");
        account.UserHelper.saveLock(context, "1234");
        Robolectric.buildActivity(SplashActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        // Peeks rather than takes, so next still finds the intent.
        awaitStart();
        return TestServer.next(HomeActivity.class);
    }

    private void awaitStart() {
        TestServer.await(() -> shadowOf((Application) context).peekNextStartedActivity() != null);
    }

    /** The patient's answer arriving on this device (cv_status 1005 accept, 1006 refuse, 1007 hang up). */
    private static void patientAnswers(int status) {
        CustomNotification notification = new CustomNotification();
        // The status goes into the JSON content as a bare number; receiveNotification hands it to
        // the app as if it had arrived.
        notification.setContent("{\"cus_type\":1000,\"cus_extra\":{\"cv_status\":" + status + "}}");
        NimStore.receiveNotification(notification);
    }

    /** The meeting login ends with the room entered half a second later (the looper's clock moves 0.5 s). */
    private ActivityController<RoomMainActivity> meetingScreen() {
        // Waits for the meeting login first, then moves the clock for the delayed room entry; the
        // started intent must name RoomMainActivity.
        TestServer.await(TUILogin::isUserLogined);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        awaitStart();
        Intent intent = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(RoomMainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RoomMainActivity.class, intent).setup();
    }

    private CommonVideoDialogActivity call(HomeActivity home) {
        // Starting the call opens the call dialog activity, taken from the queue once it shows up.
        CommonVideoManager.startCall(home, "patient01", "video", false);
        awaitStart();
        return TestServer.next(CommonVideoDialogActivity.class);
    }

    @Test
    public void homeLogsInToTheVideoService() {
        home();
        // The clock moves 2 s so delayed login work on the looper runs; exactly one sign request
        // must then have reached the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.await(() -> CommonVideoManager.loggedIn);
        assertTrue(XKVideoServLib.getInstance().isLoggedIn());
        assertEquals(1, TestServer.cvd.signs.size());
    }

    @Test
    public void callAPatientWhoAcceptsThenHangsUp() {
        HomeActivity home = home();
        CommonVideoDialogActivity call = call(home);
        TextView state = call.findViewById(R.id.tv_call_state);
        assertEquals("patient01", ((TextView) call.findViewById(R.id.tv_call_name)).getText().toString());
        assertEquals(context.getString(R.string.cv_ringing_out), state.getText().toString());
        // The server keeps the first call of fresh data under id "1", with the caller 10001 and
        // the patient as its usernames.
        JsonObject kept = TestServer.cvd.calls.get("1");
        assertEquals("[\"10001\",\"patient01\"]", kept.get("usernames").toString());

        patientAnswers(1005);
        TestServer.await(() -> context.getString(R.string.cv_in_call).equals(state.getText().toString()));
        meetingScreen();
        TUIRoom.Room entered = TUIRoom.getCurrentRoom();
        // The expected room id, cv_1, carries the call id kept above.
        assertEquals("cv_1", entered.roomId);
        assertEquals(List.of(new TUIRoom.Member("1001", true, true)), entered.members);
        TestServer.await(() -> TestServer.cvd.statuses.containsKey(""));
        assertEquals(1, TestServer.cvd.statuses.get("").get("video_status").getAsInt());

        patientAnswers(1007);
        // Hanging up finishes the call activity, and the ended message shows as a toast.
        TestServer.await(call::isFinishing);
        assertEquals(context.getString(R.string.cv_ended), TestServer.toast());
    }

    @Test
    public void aCallThePatientRefusesEnds() {
        HomeActivity home = home();
        CommonVideoDialogActivity call = call(home);
        patientAnswers(1006);
        TestServer.await(call::isFinishing);
        assertEquals(context.getString(R.string.cv_refused), TestServer.toast());
        // A refused call leaves no meeting login behind.
        assertFalse(TUILogin.isUserLogined());
    }

    @Test
    public void createAndJoinMeetingsWhichEndOnLogout() {
        HomeActivity home = home();
        CommonMeetingTools.getInstance().createRoom(home, "room-9", "Weekly", true, false, new TencentRoomCallback(null));
        ActivityController<RoomMainActivity> created = meetingScreen();
        assertEquals("1001", TUIRoom.getCurrentRoom().ownerId);
        assertEquals(List.of(new TUIRoom.Member("1001", false, true)), TUIRoom.getCurrentRoom().members);

        CommonMeetingTools.getInstance().enterRoom(home, "room-7", "Consult", false, true);
        // While a meeting runs, entering another is refused with a toast.
        assertEquals("视频会议正在进行中，请关闭后再试。", TestServer.toast());
        // Leave is clicked, then the lifecycle is driven to destroy by hand, since Robolectric's
        // controller does not run it on finish; only after that is there no current room.
        TestServer.withText(created.get().getWindow().getDecorView(), "Leave").performClick();
        created.pause().stop().destroy();
        assertTrue(TUIRoom.getCurrentRoom() == null);

        // the meeting login (the app's username) is kept, so the next entry goes in at once
        assertEquals("10001", TUILogin.getUserId());
        CommonMeetingTools.getInstance().enterRoom(home, "room-7", "Consult", false, true);
        // The start shows without any wait, because the kept login lets entry go ahead at once.
        assertNotNull(shadowOf((Application) context).peekNextStartedActivity());
        RoomMainActivity joined = meetingScreen().get();
        assertEquals(List.of(new TUIRoom.Member("1001", true, false)), TUIRoom.getCurrentRoom().members);

        // Logging out from settings and confirming ends the joined meeting, whose activity is then
        // finishing.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tvLogout).performClick();
        TestServer.inDialog("退出").performClick();
        assertTrue(joined.isFinishing());
    }
}
