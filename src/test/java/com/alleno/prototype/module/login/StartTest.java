/*
 * Starts SplashActivity with the launcher intent and checks which screen follows: the statement
 * when consent (sp1) is missing, login with consent but no session, and home with a stored
 * session. setUp only resets TestServer, so consent stays unset unless a test sets it. A 500 from
 * app/params must stop start-up at a retry dialog.
 */
package com.alleno.prototype.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.main.activity.HomeActivity;
import com.alleno.prototype.module.setting.activity.StatementActivity;
import com.alleno.txutils.util.MmkvUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import server.ServerStandIn;

/**
 * The app's start, as the launcher starts it: consent, config, and the first screen.
 */
@RunWith(AndroidJUnit4.class)
public class StartTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    /**
     * Fails at once if the launcher entry is not SplashActivity, then builds Splash with that same
     * intent.
     */
    private SplashActivity launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void firstStartShowsTheStatementAndAgreeingOpensLogin() {
        launch();
        TestServer.await(this::shown);
        StatementActivity statement = TestServer.next(StatementActivity.class);
        statement.findViewById(com.alleno.prototype.R.id.iv_statement_check).performClick();
        statement.findViewById(com.alleno.prototype.R.id.tv_start).performClick();
        // Ticking the box and then tapping start must store sp1 as true before login opens.
        assertTrue((boolean) MmkvUtils.getSharedData(context, "sp1", false));
        TestServer.next(LoginActivity.class);
    }

    private boolean shown() {
        return org.robolectric.Shadows.shadowOf((android.app.Application) context).peekNextStartedActivity() != null;
    }

    @Test
    public void startWithConsentAndNoSessionOpensLogin() {
        MmkvUtils.putSharedData(context, "sp1", true);
        launch();
        TestServer.await(this::shown);
        TestServer.next(LoginActivity.class);
    }

    @Test
    public void startWithStoredSessionOpensHome() {
        MmkvUtils.putSharedData(context, "sp1", true);
        TestServer.storeSession(context, "10001", "Doctor123");
        SplashActivity splash = launch();
        TestServer.await(this::shown);
        TestServer.next(HomeActivity.class);
        assertTrue(splash.isFinishing());
    }

    /**
     * The first launch uses TestServer.use() and must still reach the statement. The second makes
     * app/params answer 500, which must hold start-up at the 重试 (retry) dialog until retry is
     * clicked.
     */
    @Test
    public void configNotFoundGoesOnAndOtherFailuresAskToRetry() {
        TestServer.use();
        launch();
        TestServer.await(this::shown);
        TestServer.next(StatementActivity.class);

        TestServer.use(server -> server.route("GET", "app/params", r -> ServerStandIn.status(500)));
        launch();
        View retry = TestServer.inDialog("重试");
        // Nothing may start while the retry dialog is showing.
        assertFalse(shown());
        // Puts the default routes back so that the request sent by retry succeeds.
        TestServer.restore();
        retry.performClick();
        TestServer.await(this::shown);
        TestServer.next(StatementActivity.class);
    }
}
