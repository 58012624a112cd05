/*
 * Robolectric tests that run txutils' Android-facing helpers on the JVM and read the results back
 * through Robolectric shadows. The checks cover toast durations, activity lifecycle callbacks, an
 * inflated view, a started and stopped service with its foreground notification, a dialog click
 * and a location callback. Each test builds its own activities, service or listener lists and
 * shares only the application context. Several helpers answer through the main looper or later, so
 * the tests either idle the looper or wait for a result before they assert.
 */
package com.alleno.txutils.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.txutils.R;
import com.alleno.txutils.ktx.CommonToolsKt;
import com.alleno.txutils.service.ScreenShareService;
import com.alleno.txutils.util.imp.CheckLevel;
import com.alleno.prototype.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** txutils helpers that work on Android's side. */
@RunWith(AndroidJUnit4.class)
public class AndroidUtilitiesTest {
    /**
     * JUnit makes a new test instance for every test method, so this field is read again for each
     * test.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Idling the main looper runs anything the helper posted there, so a toast shown through a
     * Handler is already recorded when the latest toast is read.
     */
    private int shownFor(Runnable show) {
        show.run();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getLatestToast().getDuration();
    }

    @Test
    public void shortToastsAreShortAndLongToastsLong() {
        // Both the Java helper and the Kotlin top-level functions are checked, and each call must
        // yield exactly the matching Toast constant.
        assertEquals(Toast.LENGTH_SHORT, shownFor(() -> ToastHelper2.showShortToast("a")));
        assertEquals(Toast.LENGTH_LONG, shownFor(() -> ToastHelper2.showLongToast("b")));
        assertEquals(Toast.LENGTH_SHORT, shownFor(() -> CommonToolsKt.showToast("c")));
        assertEquals(Toast.LENGTH_LONG, shownFor(() -> CommonToolsKt.showLongToast("d")));
    }

    @Test
    public void theAppGoesToTheBackgroundOnlyWhenItsLastScreenStops() {
        List<String> events = new ArrayList<>();
        new ForegroundMonitor().register(app, new ForegroundMonitor.ForegroundListener() {
            @Override
            public void onForeground(android.app.Activity activity) {
                events.add("foreground");
            }

            @Override
            public void onBackground(android.app.Activity activity) {
                events.add("background");
            }
        });
        // setup() takes each activity through create, start and resume, so both screens count as
        // started before either stops.
        ActivityController<ComponentActivity> first = Robolectric.buildActivity(ComponentActivity.class).setup();
        ActivityController<ComponentActivity> second = Robolectric.buildActivity(ComponentActivity.class).setup();
        first.pause().stop();
        // Starting the second screen added no second "foreground", and stopping the first added no
        // "background". The listener therefore fires on the first start and the last stop, not
        // once per screen.
        assertEquals(List.of("foreground"), events);
        second.pause().stop();
        assertEquals(List.of("foreground", "background"), events);
    }

    @Test
    public void errorViewFillsItsParentWithTheMessage() {
        // createErrorView gets no parent, so the height check needs the returned view to carry its
        // own layout params; with none, getLayoutParams() is null and the line throws.
        View view = ErrorViewFactory.createErrorView(app, "网络异常");
        assertEquals("网络异常", ((TextView) view.findViewById(R.id.tv_error)).getText().toString());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
    }

    @Test
    public void screenSharingRunsInTheForegroundUntilStopped() {
        // start only records an intent in the shadow application, and the test then builds the
        // service from that same intent.
        ScreenShareService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenShareService.class.getName(), started.getComponent().getClassName());
        // Only create() runs, not onStartCommand, so the foreground notification checked next has
        // to be posted during onCreate.
        ScreenShareService service = Robolectric.buildService(ScreenShareService.class, started).create().get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("正在共享屏幕", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's channel must exist in NotificationManager, because from Android 8 a
        // notification on an unknown channel is not shown.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
        ScreenShareService.stop(app);
        // Stopping is proven only by the intent that the shadow records as stopped; the service's
        // own onDestroy is not run here.
        assertEquals(ScreenShareService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void confirmingTheSafetyWarningAnswersTheCaller() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        // The callback writes level and message into one string, so the assertion also fixes how
        // the level prints.
        SecurityChecker.showSafetyDialog(activity, "已打开开发者选项", (level, message) -> results.add(level + " " + message), CheckLevel.WARN);
        // The answer must arrive synchronously on the click, since the assertion follows with no
        // looper idling or waiting.
        TestServer.inDialog("确认安全").performClick();
        assertEquals(List.of("WARN 已打开开发者选项"), results);
    }

    @Test
    public void locatingWithEveryProviderOffStillAnswers() {
        // With both permissions granted, the helper gets past any permission check and meets three
        // disabled providers, so no fix can be found.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(provider, false);
        }
        List<String> addresses = new ArrayList<>();
        LocationHelper.getInstance().getLocation(app, (location, address) -> addresses.add(address));
        // The callback may come later than getLocation returns, so the test waits until the list
        // is non-empty. It then demands exactly one answer, an empty address.
        TestServer.await(() -> !addresses.isEmpty());
        assertEquals(List.of(""), addresses);
    }
}
