package com.alleno.prototype.module.message.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.main.activity.HomeActivity;
import com.alleno.prototype.module.main.fragment.MainFragment;
import com.alleno.prototype.module.message.ImWorld;
import com.alleno.prototype.module.personal.activity.MultiSearchActivity;
import com.alleno.prototype.module.session.P2PMessageActivity;
import com.netease.nim.uikit.business.session.extension.StickerAttachment;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import com.alleno.prototype.CustomApplication;
import com.blankj.utilcode.util.RomUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;

import contacts.ImLoadChecker;
import server.ServerStandIn;

/** The messages tab of Home: recent chats, unread counts, the IM state in the title, search. */
@RunWith(AndroidJUnit4.class)
public class NimConversationListFragmentTest {
    private HomeActivity home;

    @Before
    public void setUp() {
        TestServer.fresh();
        ImWorld.signIn();
        NimStore.addUser("10002", "李医生");
        NimStore.addTeam("t5004", "心内科讨论组", List.of("10001", "10002"), null);
    }

    private NimConversationListFragment open() {
        home = ImWorld.home();
        TestServer.await(() -> ImWorld.find(home, NimConversationListFragment.class) != null);
        return ImWorld.find(home, NimConversationListFragment.class);
    }

    private RecyclerView list(NimConversationListFragment tab) {
        return (RecyclerView) ((android.view.ViewGroup) tab.requireView().findViewById(R.id.container)).getChildAt(0);
    }

    @Test
    public void listsRecentChatsWithUnreadCountsAndOpensOne() throws InterruptedException {
        ImWorld.receive("10002", SessionTypeEnum.P2P, "10002", "今天有空吗", null);
        Thread.sleep(2);
        ImWorld.receive("t5004", SessionTypeEnum.Team, "10002", "", new StickerAttachment());
        NimConversationListFragment tab = open();

        List<List<String>> rows = ImWorld.rows(list(tab));
        assertEquals(List.of(List.of("心内科讨论组", "[贴图]", "1"), List.of("李医生", "今天有空吗", "1")), rows);

        TestServer.await(() -> !ImLoadChecker.isLoading(home));
        tab.requireView().findViewById(R.id.iv_right).performClick();
        TestServer.next(MultiSearchActivity.class);

        list(tab).getChildAt(1).performClick();
        P2PMessageActivity chat = TestServer.next(P2PMessageActivity.class);
        assertEquals("李医生", ((androidx.appcompat.widget.Toolbar) chat.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void theUnreadTotalShowsOnHomesTabAndTheLauncherIcon() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        Field rom = RomUtils.class.getDeclaredField("bean");
        rom.setAccessible(true);
        rom.set(null, null);
        try {
            open();
            ImWorld.receive("10002", SessionTypeEnum.P2P, "10002", "今天有空吗", null);
            ImWorld.receive("10002", SessionTypeEnum.P2P, "10002", "在吗", null);
            TextView dot = ImWorld.find(home, MainFragment.class).requireView().findViewById(R.id.tv_red_dot_num);
            TestServer.await(() -> dot.isShown() && dot.getText().toString().equals("2"));
            assertEquals(2, launcherBadge());

            NIMClient.getService(MsgService.class).clearUnreadCount("10002", SessionTypeEnum.P2P);
            TestServer.await(() -> !dot.isShown());
            assertEquals(0, launcherBadge());
        } finally {
            rom.set(null, null);
        }
    }

    private static int launcherBadge() {
        List<Intent> sent = shadowOf((android.app.Application) ImWorld.context()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getIntExtra("badge_count", -1);
    }

    @Test
    public void theConsultationStateIsSwitchedOnline() {
        TextView state = open().requireView().findViewById(R.id.tv_left_work_statue);
        TestServer.await(() -> state.getText().toString().equals("咨询离线"));
        state.performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 1, 1);
        TestServer.await(() -> state.getText().toString().equals("咨询在线"));
        assertEquals(1, (int) TestServer.im.workStatus.get("1001"));
    }

    @Test
    public void searchIsRefusedWhileTheContactBookHasNotLoaded() {
        TestServer.use(TestServer.core, TestServer.im, s -> s.route("GET", "contacts/doctors", r -> ServerStandIn.status(500)),
                TestServer.web, TestServer.pp, TestServer.cvd);
        TestServer.storeSession(ImWorld.context(), "10001", "Doctor123");
        NimConversationListFragment tab = open();
        TestServer.settle();
        tab.requireView().findViewById(R.id.iv_right).performClick();
        TestServer.await(() -> "通讯录尚未加载完成，请稍后".equals(TestServer.toast()));
        assertNull(shadowOf((android.app.Application) ImWorld.context()).getNextStartedActivity());
    }

    @Test
    public void titleShowsTheImStateAndATapReconnectsAtMostOnceAMinute() {
        TextView title = open().requireView().findViewById(R.id.tv_title);
        assertEquals("消息", title.getText().toString());
        AuthService auth = NIMClient.getService(AuthService.class);
        try {
            auth.login(new LoginInfo("10001", ""));
            TestServer.await(() -> title.getText().toString().equals("消息(账号或密码错误)"));
            title.performClick();
            TestServer.await(() -> "IM已连接".equals(TestServer.toast()));
            assertEquals("消息", title.getText().toString());

            auth.login(new LoginInfo("10001", ""));
            TestServer.await(() -> title.getText().toString().equals("消息(账号或密码错误)"));
            title.performClick();
            TestServer.settle();
            assertEquals(StatusCode.PWD_ERROR, NIMClient.getStatus());

            auth.logout();
            TestServer.await(() -> title.getText().toString().equals("消息(未连接)"));
        } finally {
            CustomApplication.isWontAutoLogin = false;
        }
    }
}
