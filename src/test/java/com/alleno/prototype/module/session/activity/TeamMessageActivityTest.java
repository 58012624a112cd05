/*
 * Drives the team consultation chat end to end against a freshly reset test server and a signed-in
 * IM session. Most tests enter through `open`, which makes a patient message land in the messages
 * tab and taps that row. They then act through the top-right popup menu (`menu`) and confirmation
 * dialogs, and check two things: the conversation record on the server, and which bottom-bar views
 * are shown. Server-side status changes reach the screen only after `ImWorld.teamChanged` pushes a
 * team update. The bar switch itself is delayed, so `settle` must idle the main looper before
 * visibility is asserted. Hybrid pages are checked by the URL inside their `HybridActivityParams`.
 */
package com.alleno.prototype.module.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.message.ImWorld;
import com.alleno.prototype.module.message.activity.HistoryTeamMessageActivity;
import com.alleno.prototype.room.RoomDbApp;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Before;

import app.config.RouterHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** A patient consultation in its team chat, opened from the messages tab. */
@RunWith(AndroidJUnit4.class)
public class TeamMessageActivityTest {
    /**
     * Base that every asserted hybrid page URL starts with; each page's route follows after "#/".
     */
    private static final String PAGES = "https://hospital.example:28081/front/ehospital-doctor/";

    @Before
    public void setUp() {
        // The server is reset before the IM sign-in, so every test starts from the same seeded
        // teams and conversations.
        TestServer.fresh();
        ImWorld.signIn();
    }

    /** The chat of this seed consultation team, opened from the messages tab after the patient wrote. */
    private static TeamMessageActivity open(String teamId, String patient) {
        // The incoming patient message puts this team's session at row 0 of the messages tab,
        // which is the row `tapChat(0)` opens. Settling before returning means callers see the
        // final bottom bar, not the one shown before the delayed switch.
        ImWorld.receive(teamId, SessionTypeEnum.Team, patient, "医生您好", null);
        ImWorld.tapChat(0);
        TeamMessageActivity chat = TestServer.next(TeamMessageActivity.class);
        settle();
        return chat;
    }

    /** Lets the chat's delayed bottom-bar switch (half a second) run. */
    private static void settle() {
        // Idles 600 ms of main-looper time, 100 ms beyond the half-second delay, so the posted
        // switch has surely run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void menu(TeamMessageActivity chat, String item) {
        // The right-hand title icon opens the popup, and the item is then picked by its visible
        // text.
        chat.findViewById(R.id.iv_right).performClick();
        ImWorld.tapInPopup(item);
    }

    private static boolean shows(TeamMessageActivity chat, int id) {
        // `isShown` is false when the view or any ancestor is not visible, so a view inside a
        // hidden tab or bar counts as not shown.
        return chat.findViewById(id).isShown();
    }

    @Test
    public void theHistoryOfARecordPagesOlderMessagesWithoutTheTeamsBusinessNotices() {
        // Seeds 25 numbered patient texts, then two notification messages (a team update and a
        // member invite) that the history list must leave out.
        for (int i = 1; i <= 25; i++) ImWorld.receive("t5001", SessionTypeEnum.Team, "p2001", "第" + i + "条", null);
        ImWorld.receive("t5001", SessionTypeEnum.Team, "admin", "会话状态更新：已接诊", new NotificationAttachment(NotificationType.UpdateTeam));
        ImWorld.receive("t5001", SessionTypeEnum.Team, "admin", "", new NotificationAttachment(NotificationType.InviteMember));
        // Starting the chat once from home and clearing the recorded start intent means the
        // `TestServer.next` below picks up the chat started by the router link, not this one.
        TeamMessageActivity.start(ImWorld.home(), "t5001", null, null, null);
        TestServer.await(() -> shadowOf((Application) ImWorld.context()).peekNextStartedActivity() != null);
        shadowOf((Application) ImWorld.context()).clearNextStartedActivities();
        // opened from a treatment record: the record page's native link
        RouterHelper.navigateByUrl("app://person/treatRecord?account=t5001");
        TeamMessageActivity chat = TestServer.next(TeamMessageActivity.class);
        // Only the record-page link marks the intent with this tag extra, so the assertion proves
        // the chat came from the router path.
        assertEquals("tag_im_recode", chat.getIntent().getStringExtra("key_tag_im_recode"));

        // Picks the history menu item, which opens `HistoryTeamMessageActivity` for the same team.
        menu(chat, "漫游记录");
        HistoryTeamMessageActivity history = TestServer.next(HistoryTeamMessageActivity.class);
        // The history list has no id to look up, so it is reached by position: the second child of
        // the content view's first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) ((ViewGroup) history.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        List<List<String>> rows = ImWorld.rows(list);
        // the chat's own list has dropped the notices from the store already: a page of 20 texts
        assertEquals(20, rows.size());
        assertEquals(List.of("p2001", "第6条"), rows.get(0));
        assertEquals(List.of("p2001", "第25条"), rows.get(19));

        // scrolled from the newest message up to the top
        for (int i = 0; i < 2; i++) {
            // The list is given a real 1080×600 size and laid out, and positioned on its last row,
            // so that the upward scroll below has children to move.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 600);
            list.scrollToPosition(19);
        }
        // A scroll far past the top reaches the first row, which makes the history load the five
        // older texts; the count then reaches 20 + 5 = 25, with "第1条" first.
        list.scrollBy(0, -100_000);
        TestServer.await(() -> list.getAdapter().getItemCount() == 25);
        assertEquals(List.of("p2001", "第1条"), ImWorld.rows(list).get(0));
    }

    @Test
    public void endingAndReopeningAConsultation() {
        // Team t5001 is seeded with three doctor replies left and the text input showing.
        TeamMessageActivity chat = open("t5001", "p2001");
        assertEquals("医生剩余3次回复", ((TextView) chat.findViewById(R.id.tv_chat_tips)).getText().toString());
        assertTrue(shows(chat, R.id.ll_input));

        // "结束咨询" ends the consultation after the "确认" dialog; the server answers with the "结束成功"
        // toast and sets the status to "ended".
        menu(chat, "结束咨询");
        TestServer.inDialog("确认").performClick();
        TestServer.await(() -> "结束成功".equals(TestServer.toast()));
        assertEquals("ended", TestServer.im.groups.get("t5001").conversation.status);
        // The chat re-reads the conversation only on a team change. The settle after it lets the
        // delayed bar switch replace the input with the bye-words view.
        ImWorld.teamChanged("t5001");
        settle();
        assertTrue(shows(chat, R.id.tv_bye_words) && !shows(chat, R.id.ll_input));
        // Tapping the bye-words view and choosing "去留言" opens the leave-word hybrid page, built
        // from the conversation id (501) and the patient's name.
        chat.findViewById(R.id.tv_bye_words).performClick();
        TestServer.inDialog("去留言").performClick();
        Intent leaveWord = shadowOf((Application) ImWorld.context()).getNextStartedActivity();
        assertEquals(PAGES + "#/leaveWord?conversation_id=501&patient_name=王小明",
                ((HybridActivityParams) leaveWord.getSerializableExtra("activity_params")).getUrl());

        // "重新打开会话" reopens the conversation. After the next team change and settle, the input
        // returns and the bye-words view goes.
        menu(chat, "重新打开会话");
        TestServer.await(() -> "会话已重新打开".equals(TestServer.toast()));
        assertEquals("reopened", TestServer.im.groups.get("t5001").conversation.status);
        ImWorld.teamChanged("t5001");
        settle();
        assertTrue(shows(chat, R.id.ll_input) && !shows(chat, R.id.tv_bye_words));
    }

    @Test
    public void aCancelledConsultationCannotBeEnded() {
        TeamMessageActivity chat = open("t5001", "p2001");
        // "取消接诊" cancels the acceptance after a "确定" dialog, leaving the server status
        // "cancelled".
        menu(chat, "取消接诊");
        TestServer.inDialog("确定").performClick();
        TestServer.await(() -> "已取消接诊".equals(TestServer.toast()));
        assertEquals("cancelled", TestServer.im.groups.get("t5001").conversation.status);

        // Ending a cancelled consultation is refused by the server with a toast. The status stays
        // "cancelled", so no team change or settle is needed.
        menu(chat, "结束咨询");
        TestServer.inDialog("确认").performClick();
        TestServer.await(() -> "当前咨询状态不能进行该操作".equals(TestServer.toast()));
        assertEquals("cancelled", TestServer.im.groups.get("t5001").conversation.status);
    }

    private static String text(TeamMessageActivity chat, int id) {
        return ((TextView) chat.findViewById(id)).getText().toString();
    }

    private static String pageUrl(TeamMessageActivity chat, int container) {
        // Reads the hybrid URL from the fragment currently in `container`; `requireArguments`
        // throws if that fragment was given no arguments.
        Fragment page = chat.getSupportFragmentManager().findFragmentById(container);
        return ((HybridActivityParams) page.requireArguments().getSerializable("activity_params")).getUrl();
    }

    @Test
    public void theCountersPatientTabsAndRemarkPage() {
        // The end time is written in the server's "yyyy-MM-dd HH:mm:ss" form, two hours ahead.
        // Once the countdown ticks it shows just under two hours, which the pattern `01:59:\d\d`
        // matches.
        TestServer.im.groups.get("t5001").conversation.max_time =
                LocalDateTime.now().plusHours(2).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        TeamMessageActivity chat = open("t5001", "p2001");
        assertEquals("医生剩余3次回复", text(chat, R.id.tv_chat_tips));
        TestServer.await(() -> text(chat, R.id.tv_chat_left_time).matches("01:59:\\d\\d"));

        // The patient tab loads the patient-info page for p2001 into its own container and hides
        // the message container. `TestServer.settle` lets the fragment appear before its arguments
        // are read.
        chat.findViewById(R.id.tv_tab_patient_detail).performClick();
        TestServer.settle();
        assertEquals(PAGES + "#/patientInfo?patient_id=p2001", pageUrl(chat, R.id.ll_patient_detail));
        assertTrue(shows(chat, R.id.ll_patient_detail) && !shows(chat, R.id.message_fragment_container));
        // The service tab's page adds `section_id=6` to the patient id and replaces the
        // patient-detail container.
        chat.findViewById(R.id.tv_tab_service_manage).performClick();
        assertEquals(PAGES + "#/serviceManage?patient_id=p2001&section_id=6", pageUrl(chat, R.id.ll_patient_service_manage));
        assertTrue(shows(chat, R.id.ll_patient_service_manage) && !shows(chat, R.id.ll_patient_detail));
        // Returning to the IM tab shows the message list again, together with the regular chat
        // info board.
        chat.findViewById(R.id.tv_tab_im).performClick();
        assertTrue(shows(chat, R.id.message_fragment_container) && shows(chat, R.id.ll_chat_info_board));

        // The "备注" menu item starts the remark hybrid page for the patient, with the name in the
        // URL.
        menu(chat, "备注");
        Intent remark = shadowOf((Application) ImWorld.context()).getNextStartedActivity();
        assertEquals(PAGES + "#/remark?patient_id=p2001&patient_name=王小明",
                ((HybridActivityParams) remark.getSerializableExtra("activity_params")).getUrl());
    }

    @Test
    public void anEmergencyConsultationShowsThePatientBoard() {
        // Team t5005 shows the patient board instead of the chat info board. The board holds a
        // single text combining the patient's name, the status and five replies left.
        TeamMessageActivity chat = open("t5005", "p2005");
        assertTrue(shows(chat, R.id.layout_patient_info_board) && !shows(chat, R.id.ll_chat_info_board));
        assertEquals(List.of("患者：孙丽  咨询中，剩余5次回复"), ImWorld.texts(chat.findViewById(R.id.layout_patient_info_board)));
    }

    @Test
    public void givingRepliesWhenThePatientHasNoneLeft() {
        // In team t5003 the patient has no replies left, so the give-replies button takes the
        // place of the input.
        TeamMessageActivity chat = open("t5003", "p2003");
        assertEquals("患者剩余0次回复", text(chat, R.id.tv_chat_tips));
        assertTrue(shows(chat, R.id.tv_give_msg) && !shows(chat, R.id.ll_input));

        // The give flow runs through two dialogs. The amount field, found by its prefilled "1", is
        // changed to "2" before "赠送" is tapped; the server then sets `left_msg_count` to 2.
        chat.findViewById(R.id.tv_give_msg).performClick();
        TestServer.inDialog("赠送次数").performClick();
        View give = TestServer.inDialog("赠送");
        ((EditText) TestServer.withText(give.getRootView(), "1")).setText("2");
        give.performClick();
        TestServer.await(() -> "赠送成功".equals(TestServer.toast()));
        assertEquals(2, TestServer.im.groups.get("t5003").conversation.left_msg_count);
        // After the team change the tip reads two replies left, and the input replaces the give
        // button.
        ImWorld.teamChanged("t5003");
        assertEquals("患者剩余2次回复", text(chat, R.id.tv_chat_tips));
        assertTrue(shows(chat, R.id.ll_input) && !shows(chat, R.id.tv_give_msg));
    }

    @Test
    public void aNoteFromTickedMessagesOpensTheRemarkPage() {
        // The earlier patient message comes before `open`'s greeting, so the list rows are "头痛三天",
        // "医生您好" and then, after the later receive, "还有点发热".
        ImWorld.receive("t5001", SessionTypeEnum.Team, "p2001", "头痛三天", null);
        TeamMessageActivity chat = open("t5001", "p2001");
        RecyclerView list = chat.findViewById(R.id.messageListView);
        // `ImWorld.rows` is called before children are touched so the list has bound its current
        // rows.
        ImWorld.rows(list);
        // A long press on a row enters tick mode, in which the make-note button replaces the
        // input.
        list.getChildAt(0).performLongClick();
        TestServer.settle();
        assertTrue(shows(chat, R.id.tv_make_note) && !shows(chat, R.id.ll_input));
        ImWorld.receive("t5001", SessionTypeEnum.Team, "p2001", "还有点发热", null);
        ImWorld.rows(list);
        ((CheckBox) ((ViewGroup) list.getChildAt(1)).getChildAt(0)).setChecked(true);
        ((CheckBox) ((ViewGroup) list.getChildAt(2)).getChildAt(0)).setChecked(true);
        // Rows 1 and 2 were ticked through the checkbox that is each row's first child. Making the
        // note stores them under the "output" key of the local data table as JSON: each ticked
        // text as "sender：text", with an empty image list.
        chat.findViewById(R.id.tv_make_note).performClick();
        TestServer.settle();

        String note = RoomDbApp.Companion.getInstance().localDataDao().getByKey("output").getValue();
        assertEquals("{\"contents\":[\"p2001：医生您好\",\"p2001：还有点发热\"],\"images\":[]}", note);
        Intent remark = shadowOf((Application) ImWorld.context()).getNextStartedActivity();
        // The remark page is opened with `pictext=true` so it can pick up that stored note, and
        // tick mode ends, bringing the input back.
        assertEquals(PAGES + "#/remark?patient_id=p2001&patient_name=王小明&pictext=true",
                ((HybridActivityParams) remark.getSerializableExtra("activity_params")).getUrl());
        assertTrue(shows(chat, R.id.ll_input) && !shows(chat, R.id.tv_make_note));

        // Back leaves tick mode and keeps the chat
        ImWorld.rows(list);
        // Tick mode is entered again so Back can be shown to leave it without finishing the
        // activity.
        list.getChildAt(0).performLongClick();
        TestServer.settle();
        chat.onBackPressed();
        assertTrue(!chat.isFinishing() && shows(chat, R.id.ll_input) && !shows(chat, R.id.tv_make_note));
    }
}
