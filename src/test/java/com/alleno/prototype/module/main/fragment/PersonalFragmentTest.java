/*
 * Tests Home's personal tab as seed user "10001": the header's name and employee number, the
 * profile card and its copyable code, the consultation state switched from the avatar menu, an
 * avatar upload from the gallery, the seven-day schedule, and the page hosted outside Home. Most
 * tests reach the page through HomeTabs.open on bottom tab 4. The last test adds PersonalFragment
 * to a bare FragmentActivity instead. Every test starts from TestServer.fresh().
 */
package com.alleno.prototype.module.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.personal.activity.PersonalInfoActivity;
import com.alleno.prototype.module.personal.model.User;
import com.alleno.prototype.module.schedule.activity.ScheduleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.nio.file.Files;

import app.session.UserSession;

/** The personal tab: profile header and card, online state, avatar. */
@RunWith(AndroidJUnit4.class)
public class PersonalFragmentTest {
    /**
     * The application context, used for the clipboard service, the cache directory and the stored
     * session.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    /**
     * Converts the text to a String, because a Spanned CharSequence is not equal to a String under
     * assertEquals.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the personal tab, checks the header shows the user's name and the labelled employee
     * number, then taps the info row and returns the profile activity it starts. The card and
     * avatar tests both use it.
     */
    private PersonalInfoActivity card() {
        PersonalFragment personal = HomeTabs.open("10001", 4, PersonalFragment.class);
        assertEquals("张医生", ((TextView) personal.requireView().findViewById(R.id.tv_fm_personal_name)).getText().toString());
        assertEquals("工号：10001", ((TextView) personal.requireView().findViewById(R.id.tv_fm_personal_employee_id)).getText().toString());
        personal.requireView().findViewById(R.id.ll_personal_info).performClick();
        return HomeTabs.next(PersonalInfoActivity.class);
    }

    @Test
    public void cardShowsTheProfileAndCopiesTheNationalCode() {
        PersonalInfoActivity info = card();
        assertEquals("心内科", text(info, R.id.tvPerInfoDeptName));
        assertEquals("主任医师", text(info, R.id.tvPerInfoDocLevel));
        // The department and level are read at once, but the code is awaited because it is filled
        // in later.
        TestServer.await(() -> "D110101198001010011".equals(text(info, R.id.tvYibaoNo)));
        info.findViewById(R.id.llPersonalYibaoNo).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the row puts the same code on the system clipboard as the first item of the
        // primary clip.
        assertEquals("D110101198001010011", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void consultationGoesOnlineFromTheAvatar() {
        PersonalFragment personal = HomeTabs.open("10001", 4, PersonalFragment.class);
        TextView state = personal.requireView().findViewById(R.id.tv_work_state);
        // The starting state arrives asynchronously, so it is awaited before the avatar is tapped.
        TestServer.await(() -> "咨询离线".contentEquals(state.getText()));
        personal.requireView().findViewById(R.id.rl_avatar).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks item 1 of the avatar dialog's list. getView builds that row only so it can be
        // passed to performItemClick, with both position and id set to 1.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        TestServer.await(() -> "咨询在线".contentEquals(state.getText()));
        // The test server's work-status map now holds 1 under key "1001".
        assertEquals(1, (int) TestServer.im.workStatus.get("1001"));
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndKept() throws Exception {
        PersonalInfoActivity info = card();
        info.findViewById(R.id.llChangAvatar).performClick();
        TestServer.inDialog("从相册选择").performClick();
        // The pick was started for a result, so it is read from the activity's own shadow rather
        // than the application's.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(context.getCacheDir(), "me.jpg");
        // Three bytes are enough, because the test only checks that the same byte count comes back
        // from the uploaded URL.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Answers the same request intent with RESULT_OK and the file's URI, as the gallery would.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload finishes asynchronously, and the stored user's avatar stays empty until it
        // does.
        TestServer.await(() -> !UserSession.loadUserAs(User.class).getAvatar().isEmpty());
        String avatar = UserSession.loadUserAs(User.class).getAvatar();
        // The session copy and the server's user record must hold the same avatar URL.
        assertEquals(avatar, TestServer.core.userJson(TestServer.core.users.get("1001")).get("avatar").getAsString());
        // Downloads the URL with a plain OkHttp client and expects exactly the 3 bytes written
        // above, so the URL serves the uploaded file.
        assertEquals(3, new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(avatar).build()).execute().body().bytes().length);
    }

    @Test
    public void scheduleShowsSevenDaysFromToday() {
        PersonalFragment personal = HomeTabs.open("10001", 4, PersonalFragment.class);
        // frames stop running by themselves: the endless wave animation would move the clock to Home's exit
        ShadowChoreographer.setPaused(true);
        personal.requireView().findViewById(R.id.ll_personal_schedule).performClick();
        ScheduleActivity schedule = HomeTabs.next(ScheduleActivity.class);
        RecyclerView days = schedule.findViewById(R.id.rv_schedule);
        // The schedule adapter holds exactly seven days.
        assertEquals(7, days.getAdapter().getItemCount());
        // Today's date as MM-dd in the default locale, the form the row shows under the label
        // line.
        String today = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date());
        // Exactly one row shows the label and today's date on two lines, so today appears once.
        assertEquals(1, HomeTabs.rows(days, "今天\n" + today).size());
    }

    @Test
    public void pageWithoutASectionShowsTheUserAndTheChatRecord() {
        // No Home is built here; the session is stored first and the fragment is hosted without
        // any section page.
        TestServer.storeSession(context, "10001", "Doctor123");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonalFragment personal = new PersonalFragment();
        // commitNow attaches the fragment synchronously, so its view exists when the next line
        // reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, personal).commitNow();
        assertEquals("张医生", ((TextView) personal.requireView().findViewById(R.id.tv_fm_personal_name)).getText().toString());
        personal.requireView().findViewById(R.id.ll_chat_record).performClick();
        // HomeTabs.next waits for the start and returns the activity; only the class of the chat
        // record screen is checked.
        HomeTabs.next(MDTWebActivity.class);
    }
}
