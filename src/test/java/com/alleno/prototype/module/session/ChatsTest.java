/*
 * Robolectric tests of one-to-one and team chats opened from the messages tab, checked both on
 * screen and in the IM message service. Each test signs in and gives 10002 a display name.
 * Messages are injected with ImWorld.receive, a chat is opened by tapping the first recent
 * contact, and rows are read as lists of texts with the sender first. send types into the input,
 * taps send and settles, after which last can find the stored message through the recent contact's
 * latest message id.
 */
package com.alleno.prototype.module.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.function.activity.MessageSetActivity;
import com.alleno.prototype.module.main.activity.HomeActivity;
import com.alleno.prototype.module.message.ImWorld;
import com.alleno.prototype.module.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.team.TeamInfoActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;
import java.util.List;

/** One-to-one and team chats opened from the messages tab: history, sending, read state, the chat's settings. */
@RunWith(AndroidJUnit4.class)
public class ChatsTest {
    @Before
    public void setUp() {
        TestServer.fresh();
        ImWorld.signIn();
        NimStore.addUser("10002", "李医生");
    }

    private static List<List<String>> messages(Activity chat) {
        return ImWorld.rows(chat.findViewById(R.id.messageListView));
    }

    /**
     * settle waits out the send, so the new row and the stored status can be checked right after.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_input)).setText(text);
        chat.findViewById(R.id.tv_send).performClick();
        TestServer.settle();
    }

    /**
     * The recent contact holds only the id of its latest message, which is resolved to the message
     * by uuid.
     */
    private static IMMessage last(String sessionId, SessionTypeEnum type) {
        MsgService service = NIMClient.getService(MsgService.class);
        RecentContact recent = service.queryRecentContact(sessionId, type);
        return service.queryMessageListByUuidBlock(Collections.singletonList(recent.getRecentMessageId())).get(0);
    }

    @Test
    public void oneToOneChatShowsHistorySendsAndIsRead() {
        ImWorld.receive("10002", SessionTypeEnum.P2P, "10002", "第一条", null);
        ImWorld.receive("10002", SessionTypeEnum.P2P, "10002", "第二条", null);
        ImWorld.tapChat(0);
        P2PMessageActivity chat = TestServer.next(P2PMessageActivity.class);
        assertEquals(List.of(List.of("李医生", "第一条"), List.of("李医生", "第二条")), messages(chat));

        send(chat, "收到");
        // Your own messages appear under the account 10001, since no display name is registered
        // for it.
        assertEquals(List.of("10001", "收到"), messages(chat).get(2));
        IMMessage sent = last("10002", SessionTypeEnum.P2P);
        assertEquals("收到", sent.getContent());
        // The message service must have marked the sent message successful, not just shown it.
        assertEquals(MsgStatusEnum.success, sent.getStatus());
        ImWorld.receive("10002", SessionTypeEnum.P2P, "10002", "第三条", null);
        assertEquals(List.of("李医生", "第三条"), messages(chat).get(3));
        // A message received while the chat is open is shown and read at once, so the total unread
        // count is zero.
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());

        ((Toolbar) chat.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        // The first toolbar menu item opens the message settings for this chat's session.
        assertEquals("10002", TestServer.next(MessageSetActivity.class).getIntent().getStringExtra("sessionId"));
    }

    @Test
    public void aMessageTakenBackLeavesATipInItsPlace() throws InterruptedException {
        ImWorld.receive("10002", SessionTypeEnum.P2P, "10002", "第一条", null);
        // The short sleeps give the three messages distinct times, which fixes their order in the
        // list.
        Thread.sleep(2);
        IMMessage second = ImWorld.receive("10002", SessionTypeEnum.P2P, "10002", "发错了", null);
        Thread.sleep(2);
        ImWorld.receive("10002", SessionTypeEnum.P2P, "10002", "第三条", null);
        ImWorld.tapChat(0);
        P2PMessageActivity chat = TestServer.next(P2PMessageActivity.class);
        // Revoking the middle message after the chat is open puts a revoke tip in its slot: there
        // are still three rows, with the tip in the second. The unread count stays at zero.
        NimStore.revoke(second, "10002");
        TestServer.settle();
        List<List<String>> rows = messages(chat);
        assertEquals(3, rows.size());
        assertEquals("对方撤回了一条消息", rows.get(1).get(1));
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());
    }

    @Test
    public void teamChatOpensWithTheServersTeamAndSends() {
        // Team t5004 is stored locally with two members, and a message from 10002 makes it the
        // first recent chat.
        NimStore.addTeam("t5004", "心内科讨论组", List.of("10001", "10002"), null);
        ImWorld.receive("t5004", SessionTypeEnum.Team, "10002", "大家好", null);
        ImWorld.tapChat(0);
        TeamMessageActivity chat = TestServer.next(TeamMessageActivity.class);
        assertEquals("心内科讨论组", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        // The title counts 3 members while the local team lists two, so the count comes from the
        // server's team. The info screen below also lists that team's member 10003.
        assertEquals("心内科讨论组(3人)", chat.getTitle().toString());
        assertEquals(List.of(List.of("李医生", "大家好")), messages(chat));

        send(chat, "好的");
        assertEquals(List.of("10001", "好的"), messages(chat).get(1));
        assertEquals("好的", last("t5004", SessionTypeEnum.Team).getContent());

        chat.findViewById(R.id.iv_right).performClick();
        TeamInfoActivity info = TestServer.next(TeamInfoActivity.class);
        // The info screen's first text block gives the team name and then each member, the
        // server's member 10003 included.
        assertEquals("心内科讨论组\n10001\n李医生\n10003", ImWorld.texts(info.getWindow().getDecorView()).get(0));
    }

    @Test
    public void aTeamTheServerDoesNotKnowDoesNotOpen() {
        // Team t9999 is never added, so opening it fails the team lookup: a toast reports a
        // network error and no chat starts.
        ImWorld.receive("t9999", SessionTypeEnum.Team, "10002", "旧群消息", null);
        HomeActivity home = ImWorld.home();
        ImWorld.tapRow(home, 0);
        TestServer.await(() -> "网络异常，暂无法获取该会话信息".equals(TestServer.toast()));
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
    }
}
