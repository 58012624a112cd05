/* Stand-in for the Tencent TUIRoom floating meeting window (com.tencent.liteav.tuiroom.ui.float_window), which no
   registry serves: shows nothing, counts the requests to show it. */
package com.tencent.liteav.tuiroom.ui.float_window;

import android.app.Activity;

public class TUIRoomFloatVideoWindowService {
    private static int shownCount;

    public static synchronized void showFloatView(Activity activity) {
        shownCount++;
    }

    public static synchronized int getShownCount() {
        return shownCount;
    }
}
