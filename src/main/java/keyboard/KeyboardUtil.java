/*
 * Wraps the utility library's KeyboardUtils; both methods hide the given activity's soft keyboard
 * the same way.
 */
package keyboard;

import android.app.Activity;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * Hides the soft keyboard of an activity.
 */
public class KeyboardUtil {
    public static void hideSoftInput(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }
}
