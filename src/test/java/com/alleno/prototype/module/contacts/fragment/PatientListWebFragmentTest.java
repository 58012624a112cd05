/*
 * Checks the patient list web tab, opened through HomeTabs for account 10001, from three sides:
 * the title gesture that copies the page address, the search icon, and the "+" popup that creates
 * a team chat. Every test goes through open(), which waits until the Room contact doctor table has
 * rows. The search icon starts the multi-search screen only while that table has rows. The popup
 * walks through the department contact picker and ends in a new team on the server and an opened
 * team chat.
 */
package com.alleno.prototype.module.contacts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.contacts.activity.ContactDeptListActivity;
import com.alleno.prototype.module.main.fragment.HomeTabs;
import com.alleno.prototype.module.personal.activity.MultiSearchActivity;
import com.alleno.prototype.module.session.activity.TeamMessageActivity;
import com.alleno.prototype.room.RoomDbApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The patient list web tab of a chronic-care section: its page, search, the "+" menu and the page address. */
@RunWith(AndroidJUnit4.class)
public class PatientListWebFragmentTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    /**
     * Opens the tab and blocks until contacts are stored locally. Without this wait, the first
     * search click could land in the "not loaded yet" branch and the department lookup could
     * return null.
     */
    private PatientListWebFragment open() {
        PatientListWebFragment page = HomeTabs.open("10001", 1, 2, PatientListWebFragment.class);
        TestServer.await(() -> !RoomDbApp.Companion.getInstance().contactDoctorDao().getAll().isEmpty());
        return page;
    }

    @Test
    public void fiveTapsOnTheTitleCopyThePageAddress() {
        View title = open().requireView().findViewById(R.id.tv_title);
        // Five clicks in a row on the same title view. The assertions expect the copy to have
        // happened after the fifth.
        for (int i = 0; i < 5; i++) title.performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://hospital.example:28081/front/chronic-doctor-front/#/index", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("URL已复制到剪贴板", TestServer.toast());
    }

    @Test
    public void contactsAreKeptOnTheDeviceAndSearchWaitsForThem() {
        View search = open().requireView().findViewById(R.id.iv_right);
        assertEquals("心内科", RoomDbApp.Companion.getInstance().contactDoctorDao().findByUsername("10002").getDept_name());
        search.performClick();
        assertTrue(TestServer.startedAmong(MultiSearchActivity.class));
        // Emptying the table puts the open page back into the not-loaded state without reopening
        // it, so a second click on the same icon must show the toast and start nothing.
        RoomDbApp.Companion.getInstance().contactDoctorDao().deleteAll();
        search.performClick();
        assertEquals("通讯录尚未加载完成，请稍后", TestServer.toast());
        assertTrue(!TestServer.startedAmong(MultiSearchActivity.class));
    }

    /**
     * Finds the created team by its generated name, which is the picked doctors' names joined with
     * 、. It returns null until the server holds that team, which is why the test polls it with
     * await before reading members.
     */
    private static server.ImModule.Group group() {
        for (server.ImModule.Group g : TestServer.im.groups.values()) if ("张医生、李医生、王医生".equals(g.name)) return g;
        return null;
    }

    @Test
    public void plusMenuStartsAGroupWithThePickedDoctors() {
        open().requireView().findViewById(R.id.iv_right2).performClick();
        PopupWindow menu = org.robolectric.Shadows.shadowOf((android.app.Application) context).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.re_create_group).performClick();
        ContactDeptListActivity contacts = HomeTabs.next(ContactDeptListActivity.class);
        RecyclerView rows = contacts.findViewById(R.id.rv_contacts);
        // Tapping the department row first is what exposes its doctor rows, so the two doctor
        // clicks find their rows.
        HomeTabs.clickRow(rows, "心内科");
        HomeTabs.clickRow(rows, "李医生");
        HomeTabs.clickRow(rows, "王医生");
        View confirm = contacts.findViewById(R.id.tv_right);
        // The confirm label counts only the ticked doctors, so it reads 2. The member list
        // expected later has three entries because it also includes the logged-in account 10001.
        assertEquals("确定(2)", ((android.widget.TextView) confirm).getText().toString());
        confirm.performClick();
        TestServer.await(() -> group() != null);
        assertEquals(List.of("10001", "10002", "10003"), group().members);
        TestServer.await(() -> TestServer.startedAmong(TeamMessageActivity.class));
    }
}
