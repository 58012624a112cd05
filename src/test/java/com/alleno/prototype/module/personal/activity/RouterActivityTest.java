/*
 * Robolectric tests of RouterActivity, where a tap on an IM notification lands. tap builds the
 * intent the way the SDK does, with the notified messages in its notify-content extra, and runs
 * the activity through setup. The first test checks three things: a notification is posted only
 * while Home is in the background, a tap naming two messages opens nothing, and the posted
 * notification opens its own chat. The second test checks that with no Home built, the tap goes
 * through the splash screen.
 */
package com.alleno.prototype.module.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.login.SplashActivity;
import com.alleno.prototype.module.main.activity.HomeActivity;
import com.alleno.prototype.module.message.ImWorld;
import com.alleno.prototype.module.session.P2PMessageActivity;
import com.alleno.txutils.util.MmkvUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A tap on the IM notification of received messages (posted while Home is in the background), while Home is open. */
@RunWith(AndroidJUnit4.class)
public class RouterActivityTest {
    @Before
    public void setUp() {
        TestServer.fresh();
    }

    /** The notification's intent as the IM SDK builds it: the messages it tells of. */
    private static RouterActivity tap(IMMessage... messages) {
        Intent intent = new Intent(ImWorld.context(), RouterActivity.class)
                .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(List.of(messages)));
        return Robolectric.buildActivity(RouterActivity.class, intent).setup().get();
    }

    @Test
    public void aTapOnOneMessageOpensItsChatAndOnSeveralOpensNone() {
        ImWorld.signIn();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        TestServer.settle();
        // Home's own startup may have queued activity starts. Clearing them lets the later null
        // check see only what the router starts.
        shadowOf((Application) ImWorld.context()).clearNextStartedActivities();
        IMMessage first = ImWorld.receive("10002", SessionTypeEnum.P2P, "10002", "请回电", null);
        // While Home is resumed, a received message posts no notification.
        assertTrue(notifications().isEmpty());
        home.pause();
        IMMessage second = ImWorld.receive("10003", SessionTypeEnum.P2P, "10003", "会诊改到下午", null);
        // Two messages from different chats give no single chat to open, so the router finishes
        // without starting anything.
        assertTrue(tap(first, second).isFinishing());
        assertNull(shadowOf((Application) ImWorld.context()).getNextStartedActivity());

        // The pending intent is unwrapped to the intent it saved, so the router is driven with
        // exactly what the notification carries.
        Intent notified = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertTrue(Robolectric.buildActivity(RouterActivity.class, notified).setup().get().isFinishing());
        P2PMessageActivity chat = TestServer.next(P2PMessageActivity.class);
        assertEquals("10003", chat.getIntent().getStringExtra("account"));
        // The chat's first row holds the message received in the background. The sender shows as
        // its account 10003 because no display name was added for it.
        assertEquals(List.of("10003", "会诊改到下午"), ImWorld.rows(chat.findViewById(com.alleno.prototype.R.id.messageListView)).get(0));

        // With the do-not-disturb flag set in MMKV, a message received while Home is paused again
        // adds no notification, so the count stays at the one posted earlier.
        MmkvUtils.putSharedData(ImWorld.context(), "IM_NO_DISTURB", true);
        home.resume().pause();
        ImWorld.receive("10002", SessionTypeEnum.P2P, "10002", "收到", null);
        assertEquals(1, notifications().size());
    }

    private static List<Notification> notifications() {
        return shadowOf(ImWorld.context().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void withoutHomeTheTapGoesThroughTheSplash() {
        // A tap with no messages and no Home built starts the splash screen, and the router
        // finishes.
        RouterActivity router = tap();
        assertTrue(TestServer.startedAmong(SplashActivity.class));
        assertTrue(router.isFinishing());
    }
}
