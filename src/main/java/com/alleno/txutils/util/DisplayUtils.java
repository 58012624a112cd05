/*
 * Screen metric helpers. One pins the font scale back to 1 so sp text ignores the system font-size
 * setting; the other converts dp to whole pixels using the current display density.
 */
package com.alleno.txutils.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Display utils
 *
 */
public class DisplayUtils {
    /***
     * 重置font scale，避免特殊手机的异常显示。
     */
    public static Resources resetFontScale(Activity activity, Resources res) {
        Configuration configuration = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // A new configuration context is built only when the font scale differs from 1; otherwise
        // the incoming Resources is returned as passed.
        if (configuration.fontScale != 1) {//非默认值
            configuration.fontScale = 1f;
            Context configurationContext = activity.createConfigurationContext(configuration);
            res = configurationContext.getResources();
            // dm belongs to the original Resources, so its scaledDensity is reset to equal
            // density, keeping sp conversions through that object in line with the returned
            // Resources.
            dm.scaledDensity = dm.density * configuration.fontScale;
        }
        return res;
    }

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dp) {
        // The float result is truncated, not rounded; e.g. 10dp at density 2.75 is 27.5 and
        // becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dp , context.getResources().getDisplayMetrics());
    }
}
