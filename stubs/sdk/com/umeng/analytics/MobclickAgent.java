/* Stand-in for Umeng analytics (com.umeng.analytics), which no registry serves: records page resumes and pauses. */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> PAGES = new ArrayList<>();

    public static synchronized void onResume(Context context) {
        PAGES.add("resume:" + context.getClass().getName());
    }

    public static synchronized void onPause(Context context) {
        PAGES.add("pause:" + context.getClass().getName());
    }

    /** "resume:<class>" and "pause:<class>" entries, oldest first. */
    public static synchronized List<String> getPageLog() {
        return new ArrayList<>(PAGES);
    }
}
