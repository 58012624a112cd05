package com.alleno.prototype.module.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.message.ImWorld;
import com.alleno.prototype.module.message.activity.HistoryTeamMessageActivity;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

/** A patient consultation in its team chat, opened from the messages tab. */
@RunWith(AndroidJUnit4.class)
public class TeamMessageActivityTest {
    @Before
    public void setUp() {
        TestServer.fresh();
        ImWorld.signIn();
    }

    /** The chat of this seed consultation team, opened from the messages tab after the patient wrote. */
    private static TeamMessageActivity open(String teamId, String patient) {
        ImWorld.receive(teamId, SessionTypeEnum.Team, patient, "医生您好", null);
        ImWorld.tapChat(0);
        TeamMessageActivity chat = TestServer.next(TeamMessageActivity.class);
        settle();
        return chat;
    }

    /** Lets the chat's delayed bottom-bar switch (half a second) run. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void menu(TeamMessageActivity chat, String item) {
        chat.findViewById(R.id.iv_right).performClick();
        ImWorld.tapInPopup(item);
    }

    private static boolean shows(TeamMessageActivity chat, int id) {
        return chat.findViewById(id).isShown();
    }

    @Test
    public void theHistoryOfARecordPagesOlderMessagesWithoutTheTeamsBusinessNotices() {
        for (int i = 1; i <= 25; i++) ImWorld.receive("t5001", SessionTypeEnum.Team, "p2001", "第" + i + "条", null);
        ImWorld.receive("t5001", SessionTypeEnum.Team, "admin", "会话状态更新：已接诊", new NotificationAttachment(NotificationType.UpdateTeam));
        ImWorld.receive("t5001", SessionTypeEnum.Team, "admin", "", new NotificationAttachment(NotificationType.InviteMember));
        TeamMessageActivity.start(ImWorld.home(), "t5001", null, null, null);
        TestServer.await(() -> shadowOf((Application) ImWorld.context()).peekNextStartedActivity() != null);
        // opened from a treatment record, as the record's route marks it
        Intent intent = shadowOf((Application) ImWorld.context()).getNextStartedActivity().putExtra("key_tag_im_recode", "tag_im_recode");
                TeamMessageActivity chat = Robolectric.buildActivity(TeamMessageActivity.class, intent).setup().get();

        menu(chat, "漫游记录");
        HistoryTeamMessageActivity history = TestServer.next(HistoryTeamMessageActivity.class);
        RecyclerView list = (RecyclerView) ((ViewGroup) ((ViewGroup) history.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        List<List<String>> rows = ImWorld.rows(list);
        // the chat's own list has dropped the notices from the store already: a page of 20 texts
        assertEquals(20, rows.size());
        assertEquals(List.of("p2001", "第6条"), rows.get(0));
        assertEquals(List.of("p2001", "第25条"), rows.get(19));

        // scrolled from the newest message up to the top
        for (int i = 0; i < 2; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 600);
            list.scrollToPosition(19);
        }
        list.scrollBy(0, -100_000);
        TestServer.await(() -> list.getAdapter().getItemCount() == 25);
        assertEquals(List.of("p2001", "第1条"), ImWorld.rows(list).get(0));
    }

    @Test
    public void endingAndReopeningAConsultation() {
        TeamMessageActivity chat = open("t5001", "p2001");
        assertEquals("医生剩余3次回复", ((TextView) chat.findViewById(R.id.tv_chat_tips)).getText().toString());
        assertTrue(shows(chat, R.id.ll_input));

        menu(chat, "结束咨询");
        TestServer.inDialog("确认").performClick();
        TestServer.await(() -> "结束成功".equals(TestServer.toast()));
        assertEquals("ended", TestServer.im.groups.get("t5001").conversation.status);
        ImWorld.teamChanged("t5001");
        settle();
        assertTrue(shows(chat, R.id.tv_bye_words) && !shows(chat, R.id.ll_input));

        menu(chat, "重新打开会话");
        TestServer.await(() -> "会话已重新打开".equals(TestServer.toast()));
        assertEquals("reopened", TestServer.im.groups.get("t5001").conversation.status);
        ImWorld.teamChanged("t5001");
        settle();
        assertTrue(shows(chat, R.id.ll_input) && !shows(chat, R.id.tv_bye_words));
    }
}
