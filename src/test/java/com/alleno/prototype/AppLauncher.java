/*
 * Runs the app from its launcher activity against the local server and follows each screen it
 * starts, one after another, until a screen starts nothing within 3 seconds; that last screen's
 * window is then drawn to a PNG.
 */
package com.alleno.prototype;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app (`mvn test -Dtest=AppLauncher`): the server stand-in on this machine, then the
 * manifest's launcher activity, following each screen it opens; the last one is drawn to
 * target/start.png.
 */
@RunWith(AndroidJUnit4.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        TestServer.fresh();
        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity shown = null;
        while (intent != null) {
            // The intent's component names the class; asSubclass throws if that class is not an
            // activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("start: " + type.getSimpleName());
            shown = Robolectric.buildActivity(type, intent).setup().get();
            Application app = (Application) context;
            // Each wait idles the main looper every 20 ms for up to 3 s of wall time; if nothing
            // starts, getNextStartedActivity returns null and the outer loop ends with shown as
            // the final screen.
            long end = System.currentTimeMillis() + 3000;
            while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        View view = shown.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the native graphics mode set on the
        // class is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + shown.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
    }
}
