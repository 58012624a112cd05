/*
 * String.valueOf lets log accept any object, and prints null as "null". info takes a String and
 * always uses the fixed tag.
 */
package app.logger;

import android.util.Log;

/**
 * The app's debug log: one tag for the app, or the caller's tag.
 */
public class Logger2 {
    private static final String TAG = "prototype";

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
