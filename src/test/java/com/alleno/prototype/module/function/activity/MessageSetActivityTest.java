/*
 * Opens MessageSetActivity for the "app-notice" chat while account 10001 is stored. It waits for
 * the app's name and introduction to load, then flips the mute switch and checks FriendService,
 * and flips the pin switch and checks the recent contact's tag. The enter button should start
 * MDTWebActivity with the app's page in HybridActivityParams. A second instance opened at the end
 * must read the mute state back from storage.
 */
package com.alleno.prototype.module.function.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.main.fragment.HomeTabs;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The settings of an app's chat: what the app is, entering it, pinning and muting the chat. */
@RunWith(AndroidJUnit4.class)
public class MessageSetActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        TestServer.fresh();
        // Each test starts with this account's session stored.
        TestServer.storeSession(context, "10001", "Doctor123");
    }

    private MessageSetActivity open(String sessionId) {
        Intent intent = new Intent(context, MessageSetActivity.class).putExtra("sessionId", sessionId);
        return Robolectric.buildActivity(MessageSetActivity.class, intent).setup().get();
    }

    @Test
    public void appChatShowsTheAppAndIsPinnedAndMuted() {
        MessageSetActivity set = open("app-notice");
        // The name arrives asynchronously, so it is awaited before the other fields are read.
        TestServer.await(() -> "院内通知".contentEquals(((TextView) set.findViewById(R.id.tvMessageSetName)).getText()));
        assertEquals("医院发布的通知与公告", ((TextView) set.findViewById(R.id.tvMessageSetIntroduction)).getText().toString());
        ((CompoundButton) set.findViewById(R.id.scMessageSetNotice)).setChecked(true);
        assertFalse(NIMClient.getService(FriendService.class).isNeedMessageNotify("app-notice"));
        assertEquals("免打扰设置成功", TestServer.toast());
        ((CompoundButton) set.findViewById(R.id.scMessageSetTop)).setChecked(true);
        // Only the lowest bit of the tag is checked, because other bits may be set too. For
        // example, a tag of 5 gives 5 & 1 = 1.
        assertEquals(1L, NIMClient.getService(MsgService.class).queryRecentContact("app-notice", SessionTypeEnum.P2P).getTag() & 1L);
        set.findViewById(R.id.btMessageSetEnter).performClick();
        MDTWebActivity page = HomeTabs.next(MDTWebActivity.class);
        assertEquals("https://app.example:28081/front/notice/index.html", ((HybridActivityParams) page.getIntent().getSerializableExtra("activity_params")).getUrl());

        // A fresh instance for the same chat shows the switch as checked, so the state comes from
        // storage and not from the first screen.
        assertTrue(((CompoundButton) open("app-notice").findViewById(R.id.scMessageSetNotice)).isChecked());
    }
}
