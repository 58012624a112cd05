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
    public static final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Consent given and 10001 signed in, with the app lock set; the app starts IM with the stored
     * account (CustomApplication).
     */
    public static void signIn() {
        MmkvUtils.putSharedData(context, "sp1", true);
        TestServer.storeSession(context, "10001", "Doctor123");
        account.UserHelper.saveLock(context, "1234");
        ((CustomApplication) context).initSensitiveDataConfig();
    }

    /** A message another account sends into a chat (text, or a card when attachment is set). */
    public static IMMessage receive(String sessionId, SessionTypeEnum type, String from, String text, MsgAttachment attachment) {
        IMMessage m = attachment == null ? MessageBuilder.createTextMessage(sessionId, type, text)
                : MessageBuilder.createCustomMessage(sessionId, type, text, attachment);
        NimStore.receive(m, from);
        return m;
    }

    public static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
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

    /** The text of the latest toast (ToastUtils shows it in a view of its own), or "". */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return "";
        if (t.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        List<String> out = new ArrayList<>();
        texts(t.getView(), out);
        return String.join("", out);
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof android.widget.TextView) out.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
