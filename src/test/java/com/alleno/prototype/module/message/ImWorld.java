package com.alleno.prototype.module.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alleno.prototype.CustomApplication;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.main.activity.HomeActivity;
import com.alleno.txutils.util.MmkvUtils;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** A doctor signed in with IM started as the app starts it, the other side of the chats, and Home. */
public final class ImWorld {
    public static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    /**
     * Consent given and 10001 signed in, with the app lock set; the app starts IM with the stored
     * account (CustomApplication).
     */
    public static void signIn() {
        MmkvUtils.putSharedData(context(), "sp1", true);
        TestServer.storeSession(context(), "10001", "Doctor123");
        account.UserHelper.saveLock(context(), "1234");
        ((CustomApplication) context()).initSensitiveDataConfig();
    }

    /** A message another account sends into a chat (text, or a card when attachment is set). */
    public static IMMessage receive(String sessionId, SessionTypeEnum type, String from, String text, MsgAttachment attachment) {
        IMMessage m = attachment == null ? MessageBuilder.createTextMessage(sessionId, type, text)
                : MessageBuilder.createCustomMessage(sessionId, type, text, attachment);
        NimStore.receive(m, from);
        return m;
    }

    /**
     * The IM server's side of a change the app's server made to a team (e.g. its consultation's
     * state): the team's extension is synced and its members hear of it (UpdateTeam).
     */
    public static void teamChanged(String teamId) {
        boolean[] synced = {false};
        com.netease.nim.uikit.utils.MessageDataEx.getIMGroupExtraAsync(teamId, (team, extra, code, message) -> synced[0] = true);
        TestServer.await(() -> synced[0]);
        receive(teamId, SessionTypeEnum.Team, "admin", "", new com.netease.nimlib.sdk.msg.attachment.NotificationAttachment(
                com.netease.nimlib.sdk.msg.constant.NotificationType.UpdateTeam));
    }

    public static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Opens Home and taps this row of the messages tab; waits for the chat the app starts. */
    public static HomeActivity tapChat(int row) {
        HomeActivity home = home();
        tapRow(home, row);
        TestServer.await(() -> org.robolectric.Shadows.shadowOf(home.getApplication()).peekNextStartedActivity() != null);
        return home;
    }

    /** Taps this row of Home's messages tab. */
    public static void tapRow(HomeActivity home, int row) {
        TestServer.await(() -> find(home, com.alleno.prototype.module.message.fragment.NimConversationListFragment.class) != null);
        View container = find(home, com.alleno.prototype.module.message.fragment.NimConversationListFragment.class).requireView()
                .findViewById(com.alleno.prototype.R.id.container);
        RecyclerView list = (RecyclerView) ((ViewGroup) container).getChildAt(0);
        rows(list);
        list.getChildAt(row).performClick();
    }

    /** Taps the item with this text in the popup window shown last. */
    public static void tapInPopup(String text) {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf((android.app.Application) context()).getLatestPopupWindow();
                TestServer.withText(popup.getContentView(), text).performClick();
        TestServer.settle();
    }

    /** The first resumed fragment of this type in the activity, searched through child fragments. */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isResumed() && f.getView() != null) return type.cast(f);
            T child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** The texts each row of a list shows, row by row. */
    public static List<List<String>> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            rows.add(texts);
        }
        return rows;
    }

    /** The first view of this type under root, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts a view shows, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof android.widget.TextView) out.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
