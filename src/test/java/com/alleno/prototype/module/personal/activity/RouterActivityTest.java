package com.alleno.prototype.module.personal.activity;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.login.SplashActivity;
import com.alleno.prototype.module.main.activity.HomeActivity;
import com.alleno.prototype.module.session.P2PMessageActivity;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** A tap on an IM notification, as the IM SDK hands it to RouterActivity. */
@RunWith(AndroidJUnit4.class)
public class RouterActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    private RouterActivity tap() {
        ArrayList<IMMessage> messages = new ArrayList<>();
        messages.add(NimStore.newMessage("10002", SessionTypeEnum.P2P, MsgTypeEnum.text, "您好", null));
        Intent intent = new Intent(context, RouterActivity.class).putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages);
        return Robolectric.buildActivity(RouterActivity.class, intent).create().get();
    }

    @Test
    public void withHomeOpenTheTapOpensThatChat() {
        TestServer.storeSession(context, "10001", "Doctor123");
        Robolectric.buildActivity(HomeActivity.class).setup();
        RouterActivity router = tap();
        assertTrue(TestServer.startedAmong(P2PMessageActivity.class));
        assertTrue(router.isFinishing());
    }

    @Test
    public void withoutHomeTheTapGoesThroughTheSplash() {
        RouterActivity router = tap();
        assertTrue(TestServer.startedAmong(SplashActivity.class));
        assertTrue(router.isFinishing());
    }
}
