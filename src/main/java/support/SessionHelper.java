/*
 * Stores a web page's session values as strings in the private SharedPreferences file
 * web_session_data.
 */
package support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Key-value data a web page keeps for the session (its setSessionData/getSessionData calls).
 */
public class SessionHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("web_session_data", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        // apply() writes in the background, but a get() right after already sees the new value in
        // memory.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key) {
        // A key that was never stored returns null.
        return prefs(context).getString(key, null);
    }

    public static Map<String, ?> getAll(Context context) {
        return prefs(context).getAll();
    }

    public static void clear(Context context) {
        // Removes every key in the file, not one page's keys only.
        prefs(context).edit().clear().apply();
    }
}
