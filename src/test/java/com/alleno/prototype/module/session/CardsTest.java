/*
 * Robolectric tests of the custom message cards in a one-to-one chat. Each test signs in, gives
 * user 10002 a display name, and queues messages whose attachments Gson parses from lenient JSON
 * through card or notice. openChat taps the first recent chat, keeps the chat activity and its
 * message list in fields, and returns each row's texts. tap clicks one row and returns the address
 * handed to the web screen. Together these let the assertions compare what each card shows with
 * where it leads.
 */
package com.alleno.prototype.module.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.message.ImWorld;
import com.alleno.prototype.module.patient.activity.SimplePatientListActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.business.session.extension.PatientAttachment;
import com.netease.nim.uikit.business.session.extension.QuestionNaireAttachment;
import com.netease.nim.uikit.business.session.extension.RegisterAttachment;
import com.netease.nim.uikit.business.session.extension.ShareAttachment;
import com.netease.nim.uikit.business.session.extension.SystemNotifyAttachment;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.ServerStandIn;

/** The custom message cards of a chat: what each shows of its attachment, and where a tap leads. */
@RunWith(AndroidJUnit4.class)
public class CardsTest {
    /**
     * Both fields are set by openChat and read by tap, so tap only works after openChat.
     */
    private P2PMessageActivity chat;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestServer.fresh();
        ImWorld.signIn();
        NimStore.addUser("10002", "李医生");
    }

    private static void card(String from, Class<? extends MsgAttachment> type, String json) {
        // The sender id is also used as the session id, so every card lands in the same P2P chat.
        // The text is empty because the attachment carries the content.
        ImWorld.receive(from, SessionTypeEnum.P2P, from, "", new Gson().fromJson(json, type));
    }

    private List<List<String>> openChat() {
        ImWorld.tapChat(0);
        chat = TestServer.next(P2PMessageActivity.class);
        list = chat.findViewById(R.id.messageListView);
        // settle lets the history load and bind before the rows are read.
        TestServer.settle();
        return ImWorld.rows(list);
    }

    /** Taps a card and returns the page the app opened (the web screen's URL). */
    private String tap(int row) {
        // Reading the rows first lays out the list, so getChildAt returns a bound row.
        ImWorld.rows(list);
        list.getChildAt(row).performClick();
        TestServer.await(() -> shadowOf((Application) ImWorld.context()).peekNextStartedActivity() != null);
        Intent page = shadowOf((Application) ImWorld.context()).getNextStartedActivity();
        assertEquals(MDTWebActivity.class.getName(), page.getComponent().getClassName());
        HybridActivityParams params = (HybridActivityParams) page.getSerializableExtra("activity_params");
        // A card passes its address either in a HybridActivityParams extra or as a plain
        // router_param string. Returning whichever is present lets one helper serve both kinds of
        // card.
        return params != null ? params.getUrl() : page.getStringExtra("router_param");
    }

    @Test
    public void cardsShowTheirAttachmentsAndOpenTheirPages() {
        card("10002", PatientAttachment.class, "{extra: '[{name: \"王小明\", diagnosis: \"高血压\", gender: 1, hosNo: \"H001\", patientUrl: \"https://hospital.example/patient/H001\"}]'}");
        // A patient card with two entries shows a count instead of one patient's details, and a
        // tap on it opens a patient list rather than a web page.
        card("10002", PatientAttachment.class, "{extra: '[{name: \"王小明\", hosNo: \"H001\"}, {name: \"李红\", hosNo: \"H002\"}]'}");
        card("10002", ShareAttachment.class, "{title: '心衰管理指南', desc: '2024版', link: 'https://hospital.example/guide'}");
        // The register card's extra is JSON whose content field is itself an escaped JSON string,
        // so the department and fee sit one level deeper. The fee 25 is shown as ¥25.
        card("10002", RegisterAttachment.class, "{extra: '{\"content\": \"{\\\\\"deptName\\\\\": \\\\\"心内科\\\\\", \\\\\"regFee\\\\\": \\\\\"25\\\\\"}\", \"url\": \"https://hospital.example/reg/1\"}'}");
        card("10002", QuestionNaireAttachment.class, "{extra: '{\"title\": \"睡眠问卷\", \"content\": \"请填写近一周睡眠情况\", \"url\": \"https://hospital.example/q?id=5002\"}'}");
        List<List<String>> rows = openChat();
        assertEquals(List.of("李医生", "王小明", "高血压"), rows.get(0));
        assertEquals(List.of("李医生", "2个患者"), rows.get(1));
        assertEquals(List.of("李医生", "心衰管理指南", "2024版"), rows.get(2));
        assertEquals(List.of("李医生", "挂号", "心内科", "¥25"), rows.get(3));
        assertEquals(List.of("李医生", "睡眠问卷", "请填写近一周睡眠情况"), rows.get(4));

        assertEquals("https://hospital.example/patient/H001", tap(0));
        // The multi-patient card is clicked directly, because tap would assert the web screen and
        // this card opens a patient list instead.
        list.getChildAt(1).performClick();
        Intent patients = shadowOf((Application) ImWorld.context()).getNextStartedActivity();
        assertEquals(SimplePatientListActivity.class.getName(), patients.getComponent().getClassName());
        // All the card's entries travel in the patients extra, 2 here.
        assertEquals(2, ((List<?>) patients.getSerializableExtra("patients")).size());
        assertEquals("https://hospital.example/guide", tap(2));
        assertEquals("https://hospital.example/reg/1", tap(3));
        assertEquals("https://hospital.example/q?id=5002", tap(4));
    }

    @Test
    public void aDynamicQuestionnaireShowsItsAnswersInlineAndAPatientsPageIsRefused() {
        // This questionnaire has no url, only an id in its extra. Its answers are fetched by the
        // id 5001 and shown inline in the JSON container.
        card("10002", QuestionNaireAttachment.class, "{extra: '{\"title\": \"随访问卷\", \"content\": \"已填写\", \"extra\": \"5001\"}'}");
        card("10002", QuestionNaireAttachment.class, "{extra: '{\"title\": \"用药问卷\", \"url\": \"exampleapppatient://q?id=5002\"}'}");
        openChat();
        TestServer.await(() -> chat.findViewById(R.id.container_json).isShown());
        List<String> answers = ImWorld.rows(list).get(0);
        // The row lists the sender, the fetched questions and answers, a closing note and a
        // collapse label, which turns into the expand label when tapped.
        assertEquals(List.of("李医生", "近一周睡眠情况", "一般 ", "目前症状", "头痛", "，乏力", "*如有不适请及时复诊", "收起"), answers);
        list.getChildAt(0).findViewById(R.id.ll_status_open).performClick();
        assertEquals("展开", ((TextView) chat.findViewById(R.id.tv_status_open)).getText().toString());

        ImWorld.rows(list);
        // Clicking the inline card opens nothing. The second card's url uses a patient-app scheme,
        // so it is refused with a toast and no activity starts.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        TestServer.await(() -> "仅可在患者端打开".equals(TestServer.toast()));
        assertNull(shadowOf((Application) ImWorld.context()).getNextStartedActivity());

        // the row is bound to the other card before the first card's answer comes: that answer changes nothing
        CountDownLatch late = new CountDownLatch(1);
        // The question route now blocks until the latch opens, or up to five seconds, so the first
        // card's answer is still pending when the holder is rebound. An interrupt is put back on
        // the thread.
        TestServer.use(server -> server.route("GET", "tinyapp/question/{id}", r -> {
            try {
                late.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return ServerStandIn.ok(TestServer.web.questions.get(r.path.get("id")));
        }), TestServer.core, TestServer.im, TestServer.web, TestServer.pp, TestServer.cvd);
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(0));
        // Binding position 0 starts the delayed fetch for the inline card. Binding position 1 then
        // reuses the same holder for the url card before that answer comes back.
        list.getAdapter().bindViewHolder(row, 0);
        list.getAdapter().bindViewHolder(row, 1);
        late.countDown();
        TestServer.settle();
        // After the late answer lands, the holder still shows the simple layout and the second
        // card's title, so a stale answer must not overwrite a row that has been rebound.
        assertTrue(row.itemView.findViewById(R.id.container_simple).isShown());
        assertEquals("用药问卷", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Builds the system notice from a JsonObject, where a null tpl or extra becomes a JSON null.
     * When extra is given, it is a JSON string whose content is itself JSON naming the approval
     * type and the application id.
     */
    private static void notice(String title, String intro, String tpl, String extra) {
        JsonObject notice = new JsonObject();
        notice.addProperty("title", title);
        notice.addProperty("intro", intro);
        notice.addProperty("tpl", tpl);
        notice.addProperty("extra", extra);
        ImWorld.receive("sys", SessionTypeEnum.P2P, "sys", "", new Gson().fromJson(notice, SystemNotifyAttachment.class));
    }

    @Test
    public void aSystemNoticeOpensItsPageOrAsksToApproveItsApplication() {
        notice("排班变更", "下周一起调整门诊排班", "https://hospital.example/notice/9", null);
        notice("请假申请", "王医生申请明日请假", null, "\"{\\\"messageType\\\":\\\"approval_leave\\\",\\\"id\\\":\\\"7\\\"}\"");
        notice("调班申请", "赵医生申请调班", null, "\"{\\\"messageType\\\":\\\"approval_shift\\\",\\\"id\\\":\\\"8\\\"}\"");
        List<List<String>> rows = openChat();
        // A notice with a template address shows its title, its intro and a view-details label.
        assertTrue(rows.get(0).containsAll(List.of("排班变更", "下周一起调整门诊排班", "查看详情")));

        assertEquals("https://hospital.example/notice/9", tap(0));
        // Once its page has opened, the notice's row shows its mask view.
        assertTrue(list.getChildAt(0).findViewById(R.id.fl_mask).isShown());

        // A notice with an approval extra and no template opens a dialog quoting the intro.
        // Agreeing stores approved for application 7.
        list.getChildAt(1).performClick();
        TestServer.inDialog("王医生申请明日请假");
        TestServer.inDialog("同意").performClick();
        TestServer.await(() -> "已同意".equals(TestServer.toast()));
        assertEquals("approved", TestServer.im.applies.get("7").status);

        ImWorld.rows(list);
        list.getChildAt(2).performClick();
        // Refusing asks for a reason first. The text typed into the dialog's edit box becomes the
        // stored remark of application 8.
        TestServer.inDialog("拒绝").performClick();
        View ok = TestServer.inDialog("确定");
        ImWorld.first(ok.getRootView(), EditText.class).setText("人手不足");
        ok.performClick();
        TestServer.await(() -> "已拒绝".equals(TestServer.toast()));
        assertEquals("denied", TestServer.im.applies.get("8").status);
        assertEquals("人手不足", TestServer.im.applies.get("8").remark);

        ImWorld.rows(list);
        // Agreeing again to application 7, which is already approved, brings the already-handled
        // toast, so a decision is taken only once.
        list.getChildAt(1).performClick();
        TestServer.inDialog("同意").performClick();
        TestServer.await(() -> "该申请已处理".equals(TestServer.toast()));
    }
}
