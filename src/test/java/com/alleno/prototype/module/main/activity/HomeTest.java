/*
 * Opens Home with user 10001's stored session and checks what it builds from the server's data.
 * That is a pager of three sections under a SlidingTabLayout, then the first section's five bottom
 * tabs with their own pager and the web page behind the third bottom tab. It also checks the
 * unread badge, driven by an incoming IM message. A second test checks that a show_lock extra with
 * a saved lock starts the unlock screen. Views are filled asynchronously, so each check first
 * waits for the adapter or view it reads.
 */
package com.alleno.prototype.module.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.viewpager.widget.ViewPager;

import com.alleno.prototype.CustomApplication;
import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.main.fragment.JobListWebFragment;
import com.alleno.prototype.module.main.fragment.MainFragment;
import com.alleno.prototype.module.main.fragment.PersonalFragment;
import com.alleno.prototype.module.mdt.HybridWebFragment;
import com.alleno.prototype.module.security_verify.LockActivity;
import com.alleno.prototype.module.message.fragment.NimConversationListFragment;
import com.alleno.txutils.util.MmkvUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.netease.nim.uikit.utils.MessageDataEx;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import account.UserHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Home: one tab per section the server gives the user, each section's bottom tabs, and the unread count.
 */
@RunWith(AndroidJUnit4.class)
public class HomeTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        TestServer.fresh();
        MmkvUtils.putSharedData(context, "sp1", true);
        TestServer.storeSession(context, "10001", "Doctor123");
        ((CustomApplication) context).initSensitiveDataConfig();
    }

    @Test
    public void homeShowsTheSectionsTheirTabsAndTheUnreadCount() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.view_pager);
        // The section count comes from the server, so the pager is read only once its adapter
        // holds all three.
        TestServer.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        SlidingTabLayout tabs = home.findViewById(R.id.tab);
        assertEquals("互联网医院", tabs.getTitleView(0).getText().toString());
        assertEquals("科室协作", tabs.getTitleView(2).getText().toString());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof HybridWebFragment);

        MainFragment section = (MainFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // The section's view and bottom tabs are created after the outer pager, so the test waits
        // for all five tabs.
        TestServer.await(() -> section.getView() != null && ((TabLayout) section.getView().findViewById(R.id.tabs)).getTabCount() == 5);
        TabLayout bottom = section.getView().findViewById(R.id.tabs);
        ViewPager pages = section.getView().findViewById(R.id.vp_main);
        assertTrue(((FragmentStatePagerAdapter) pages.getAdapter()).getItem(0) instanceof NimConversationListFragment);
        // Bottom tab 2 holds a web page two fragment levels down, which taskPage finds once its
        // view exists.
        bottom.getTabAt(2).select();
        TestServer.await(() -> taskPage(section) != null);
        assertEquals("https://hospital.example:28081/front/nurse-doctor-front/#/pages/service/list", taskPage(section).getBridgeView().getUrl());
        bottom.getTabAt(4).select();
        assertEquals(4, pages.getCurrentItem());
        assertTrue(((FragmentStatePagerAdapter) pages.getAdapter()).getItem(4) instanceof PersonalFragment);

        ((View) tabs.getTitleView(1).getParent()).performClick();
        TestServer.await(() -> "2".equals(MessageDataEx.getCurrentTabPos().getId()));

        // A P2P text message from 10002 arriving through NimStore must raise the badge on bottom
        // tab 0 to 1.
        NimStore.receive(MessageBuilder.createTextMessage("10002", SessionTypeEnum.P2P, "您好"), "10002");
        TextView count = bottom.getTabAt(0).getCustomView().findViewById(R.id.tv_red_dot_num);
        TestServer.await(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void homeAskedForTheLockShowsTheUnlockScreenOfTheSavedLock() {
        // With lock 1234 saved and show_lock set, Home must start LockActivity in unlock mode.
        UserHelper.saveLock(context, "1234");
        Intent intent = new Intent(context, HomeActivity.class).putExtra("show_lock", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        TestServer.await(() -> ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter() != null);
        // Home may start other activities first, so started intents are taken one at a time until
        // LockActivity's. If it never appears, lock ends as null and the test fails at the
        // assertion.
        Intent lock = shadowOf((Application) context).getNextStartedActivity();
        while (lock != null && !LockActivity.class.getName().equals(lock.getComponent().getClassName())) {
            lock = shadowOf((Application) context).getNextStartedActivity();
        }
        // The default passed is true, so the assertion only passes when setting is present and
        // false.
        assertFalse(lock.getBooleanExtra("setting", true));
    }

    /**
     * Looks through the section's child fragments for the JobListWebFragment, then through that
     * fragment's children for a HybridWebFragment with a view. It returns null until such a view
     * exists, which lets it serve as a wait condition.
     */
    private static HybridWebFragment taskPage(MainFragment section) {
        for (Fragment tab : section.getChildFragmentManager().getFragments()) {
            if (tab instanceof JobListWebFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof HybridWebFragment && page.getView() != null) return (HybridWebFragment) page;
                }
            }
        }
        return null;
    }
}
