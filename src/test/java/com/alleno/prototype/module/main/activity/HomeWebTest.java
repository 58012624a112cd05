/*
 * Opens Home for a chosen user and checks the web section, its page and JS bridge. It also checks
 * the floating emergency button, which opens the emergency-call screen, dials and reports the
 * alarm to TestServer.web. Location permissions, a last known GPS fix and a dialer that resolves a
 * tel: intent are set up before Home starts.
 */
package com.alleno.prototype.module.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.viewpager.widget.ViewPager;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.mdt.HybridWebFragment;
import com.google.gson.JsonObject;
import com.imuxuan.floatingview.FloatingMagnetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import wendu.dsbridge.DWebView;

/** Home's web tab and its emergency button. */
@RunWith(AndroidJUnit4.class)
public class HomeWebTest {
    /**
     * Kept as Application because shadowOf needs one for permissions and started activities.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    /**
     * The session must be stored before Home is built; every account here shares the same
     * password.
     */
    private HomeActivity home(String user) {
        TestServer.storeSession(app, user, "Doctor123");
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void webTabHostsThePageAndItsBridge() {
        HomeActivity home = home("10001");
        ViewPager pager = home.findViewById(R.id.view_pager);
        TestServer.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // Index 2 is the web section; selecting it lets its fragment create a view.
        pager.setCurrentItem(2);
        TestServer.await(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HybridWebFragment && f.getView() != null));
        HybridWebFragment tab = (HybridWebFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HybridWebFragment).findFirst().get();
        assertEquals("https://hospital.example:28081/front/mdt/#/index", tab.getBridgeView().getUrl());
        ((DWebView) tab.getBridgeView()).callNative("setTitle", "{\"title\":\"会诊\"}", null);
        TestServer.await(() -> "会诊".contentEquals(((TextView) tab.getView().findViewById(R.id.tv_web_title)).getText()));
        assertEquals(View.INVISIBLE, tab.getView().findViewById(R.id.iv_web_back).getVisibility());
    }

    @Test
    public void emergencyButtonDialsAndReportsTheAlarm() {
        // Grants both location permissions and sets a GPS fix, so the report can carry an address.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        android.content.pm.ResolveInfo dialer = new android.content.pm.ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "dialer.example";
        dialer.activityInfo.name = "dialer.example.Dialer";
        // Registers a dialer for the VIEW intent on tel:110, so the call intent resolves under
        // Robolectric.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("tel:110")), dialer);

        // Account 10005 is the one whose Home adds the floating button; its reports name user
        // 1005.
        HomeActivity home = home("10005");
        ViewGroup content = home.findViewById(android.R.id.content);
        TestServer.await(() -> floating(content) != null);
        // Drops the activities started while Home was built, so the next lookups see only those
        // started by the clicks below.
        shadowOf(app).clearNextStartedActivities();
        floating(content).performClick();
        EmergencyCallActivity alarm = TestServer.next(EmergencyCallActivity.class);
        alarm.findViewById(R.id.tv_call).performClick();
        assertEquals("tel:110", shadowOf(app).getNextStartedActivity().getDataString());
        // The report is sent after the call is started, so the test waits for it; it must name
        // user 1005 and carry an address.
        TestServer.await(() -> !TestServer.web.reports.isEmpty());
        JsonObject report = TestServer.web.reports.get(0);
        assertEquals("1005", report.get("user").getAsString());
        assertNotNull(report.get("address"));
    }

    /**
     * Searches only the direct children of the content view and returns the first
     * FloatingMagnetView, or null if there is none.
     */
    private static View floating(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingMagnetView) return content.getChildAt(i);
        }
        return null;
    }
}
