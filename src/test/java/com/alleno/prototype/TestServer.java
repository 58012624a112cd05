/*
 * Holds the static state all tests share: one local server per class loader, the modules whose
 * data it serves, and helpers that wait on the main looper, read toasts, dialogs and started
 * activities, and store a login. fresh runs before each test: it gives the server new seed modules
 * at the same address, points the app's HTTP setup at it and clears singletons and stores an
 * earlier test filled. await and settle poll on wall time while idling the main looper, since
 * answers arrive on other threads.
 */
package com.alleno.prototype;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.alleno.prototype.room.RoomDbApp;
import com.alleno.txutils.HttpManager;
import com.alleno.txutils.db.room.RoomDb;
import com.alleno.txutils.util.ActivityStack;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Stack;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import server.CoreModule;
import server.CvdModule;
import server.ImModule;
import server.PpModule;
import server.ServerStandIn;
import server.WebModule;

/**
 * The tests' side of the app's world: the server stand-in on 127.0.0.1 (one per JVM, fresh data per
 * test), the app's server setting pointed at it, and waiting for answers without moving the clock.
 */
public final class TestServer {
    /**
     * Started once, on the first fresh; later calls only change the modules it serves, so its url
     * stays the same for the whole class loader.
     */
    private static ServerStandIn server;
    public static CoreModule core;
    public static ImModule im;
    public static WebModule web;
    public static PpModule pp;
    public static CvdModule cvd;

    static {
        // Runs when the class is first used, so the server exists before any test calls fresh
        // itself.
        fresh();
    }

    /** New server data (the seeds), same address, no sessions; and no state left from an earlier test. */
    public static synchronized void fresh() {
        core = new CoreModule();
        im = new ImModule();
        web = new WebModule();
        // pp and cvd get this same core instance, not one of their own.
        pp = new PpModule(core);
        cvd = new CvdModule(core);
        try {
            if (server == null) {
                // Port 0 lets the system choose a free port, which the url then reports.
                server = ServerStandIn.start(0, core, im, web, pp, cvd);
            } else {
                server.use(core, im, web, pp, cvd);
            }
            // the app's server setting, for this app and the ones the next tests create (each Robolectric
            // sandbox, one per graphics mode, runs a server of its own)
            System.setProperty("server.url", server.url());
            // The app's HTTP setup is redone with the current application context and the same
            // url.
            com.alleno.txutils.HttpManager.getInstance().init(ApplicationProvider.getApplicationContext(), server.url());
            // what the router library's content provider does when the system installs it (Robolectric installs none)
            com.therouter.InnerTheRouterContentProviderKt.setContext(ApplicationProvider.getApplicationContext());
            // frames run again if an earlier test paused them
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
            // the view-model factory keeps the first test's application
            Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("_instance");
            factory.setAccessible(true);
            factory.set(null, null);
            // Nulls the static INSTANCE of both Room databases, so a database object held from an
            // earlier test is no longer referenced there.
            for (Class<?> db : new Class<?>[]{RoomDb.class, RoomDbApp.class}) {
                Field instance = db.getDeclaredField("INSTANCE");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            // the IM stand-in's store starts empty, logged out
            for (Field field : com.netease.nimlib.sdk.NimStore.class.getDeclaredFields()) {
                // Only static fields are reset: collections and maps are emptied in place, so the
                // same objects stay referenced; a status becomes UNLOGIN, strings become null, and
                // any other type is kept.
                if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof java.util.Collection) ((java.util.Collection<?>) value).clear();
                else if (value instanceof java.util.Map) ((java.util.Map<?, ?>) value).clear();
                else if (value instanceof com.netease.nimlib.sdk.StatusCode) field.set(null, com.netease.nimlib.sdk.StatusCode.UNLOGIN);
                else if (field.getType() == String.class) field.set(null, null);
            }
            Field params = app.config.AppConfigManager.class.getDeclaredField("paramCache");
            params.setAccessible(true);
            // A new empty set replaces the cache rather than the old one being cleared.
            params.set(null, new java.util.HashSet<>());
            // the system creates the manifest's providers, Robolectric does not: TheRouter's keeps the app's context
            com.therouter.InnerTheRouterContentProviderKt.setContext(ApplicationProvider.getApplicationContext());
            // Empties the activity stack so activities from an earlier test are not counted in it.
            Field stack = ActivityStack.class.getDeclaredField("activityStack");
            stack.setAccessible(true);
            ((Stack<?>) stack.get(null)).clear();
        } catch (Exception e) {
            // Any reflective lookup that fails, such as a renamed field, fails the test setup
            // here.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs what is due on the main looper until the condition holds: answers come from the server on
     * other threads. The looper's clock does not move.
     */
    public static void await(BooleanSupplier condition) {
        // 10 s of wall time, at 20 ms sleeps roughly 500 rounds. The condition is checked after
        // each idle, so even one true at entry first runs what is due.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s; last toast: " + toast());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Handles what the main thread has, waiting first for the app's service calls to answer, until no
     * call runs (at most 10 s).
     */
    public static void settle() {
        try {
            Field field = HttpManager.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            Retrofit retrofit = (Retrofit) field.get(HttpManager.getInstance());
            // Before HttpManager has a Retrofit, an empty Dispatcher reports no calls, so the loop
            // below idles once and returns. The cast holds only when the call factory is an
            // OkHttpClient.
            Dispatcher calls = retrofit == null ? new Dispatcher() : ((OkHttpClient) retrofit.callFactory()).dispatcher();
            for (long end = System.currentTimeMillis() + 10_000; ; Thread.sleep(20)) {
                // Counts are taken before and after idling, because idling can run a callback that
                // starts another call: a call that ends, then a callback starting a new one, gives
                // 0 then 1 and the loop goes on.
                boolean quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0;
                shadowOf(Looper.getMainLooper()).idle();
                // Unlike await, running out of time returns without failing; && binds tighter than
                // ||, so the timeout alone ends the loop.
                if (quiet && calls.runningCallsCount() + calls.queuedCallsCount() == 0 || System.currentTimeMillis() > end) return;
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view under root that shows this text, or null. */
    public static android.view.View withText(android.view.View root, String text) {
        // Depth first in child order, returning the first match; contentEquals compares
        // characters, so a styled CharSequence matches plain text, and buttons count as TextViews.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the toast shown last (utilcode's toasts show their text in a view of their own). */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A toast with a view of its own shows its text in android.R.id.message; otherwise the
        // shadow's recorded text is used. No toast at all gives null.
        android.view.View view = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText().toString()
                : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Whether the app started an activity of this type (the ones started before it are passed over). */
    public static boolean startedAmong(Class<?> type) {
        android.content.Intent intent;
        // Takes intents off the queue: those before the match are gone afterwards, and with no
        // match the queue ends empty.
        while ((intent = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) return true;
        }
        return false;
    }

    /** The view with this text in a dialog that shows, the latest first; waits for it a while. */
    public static android.view.View inDialog(String text) {
        // The search runs again after the wait, returning the view seen then.
        await(() -> findInDialogs(text) != null);
        return findInDialogs(text);
    }

    private static android.view.View findInDialogs(String text) {
        // Shown dialogs are copied and reversed so the newest is searched first; those no longer
        // showing are skipped.
        java.util.List<android.app.Dialog> dialogs = new java.util.ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs());
        java.util.Collections.reverse(dialogs);
        for (android.app.Dialog dialog : dialogs) {
            android.view.View view = dialog.isShowing() ? withText(dialog.getWindow().getDecorView(), text) : null;
            if (view != null) return view;
        }
        return null;
    }

    /** Serves the usual modules again, with the data they have now. */
    public static void restore() {
        // Unlike fresh, the modules keep whatever data the test has changed.
        server.use(core, im, web, pp, cvd);
    }

    /** Serves these modules in place of the usual ones (for a server that answers otherwise). */
    public static void use(ServerStandIn.Module... modules) {
        // Only the given modules answer until restore or fresh runs.
        server.use(modules);
    }

    /**
     * A session stored as the login screen stores it: logs in to the server with an account of the
     * seed data (password as the app sends it) and keeps tokens, user and IM account in UserSession.
     */
    public static void storeSession(android.content.Context context, String username, String password) {
        try {
            String device = com.alleno.txutils.util.DeviceUtil.getDeviceId(context);
            // Username and the md5 of the password go in the query string, the device id in a JSON
            // body.
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(System.getProperty("server.url") + "auth/login?username=" + username + "&password="
                            + com.alleno.txutils.util.TextNormalizer.md5(password))
                    .post(okhttp3.RequestBody.create("{\"device_id\":\"" + device + "\"}", okhttp3.MediaType.get("application/json")))
                    .build();
            // Sent synchronously on the test thread with a new OkHttpClient, apart from the app's
            // own HTTP setup.
            String body = new okhttp3.OkHttpClient().newCall(request).execute().body().string();
            com.google.gson.JsonObject data = com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
            app.session.UserSession session = app.session.UserSession.getInstance();
            session.setAccessToken(context, data.get("access_token").getAsString());
            session.setRefreshToken(context, data.get("refresh_token").getAsString());
            session.saveUserJson(data.get("user").toString());
            session.setNimAccount(context, data.get("nim_account").getAsString(), data.get("nim_token").getAsString());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app started, created and shown as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        // Takes the next intent off the queue and fails if there is none or it names another
        // class; the activity is built with that intent so its extras arrive.
        Intent intent = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started");
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
