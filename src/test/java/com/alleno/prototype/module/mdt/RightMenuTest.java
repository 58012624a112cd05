/*
 * Checks the title bar menu a page sets through the bridge. The page calls setRightMenu with two
 * titled items, and the popup lists them in order. Tapping an item reports its index through the
 * page's callback, and the popup closes a little later. The activity is built directly from an
 * intent, and an inline CompletionHandler keeps only the values it receives.
 */
package com.alleno.prototype.module.mdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.message.ImWorld;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

/** The right-hand menu a web page sets on its title bar (MenuPopupWindow). */
@RunWith(AndroidJUnit4.class)
public class RightMenuTest {
    @Test
    public void thePagesMenuShowsItsItemsAndTellsThePageWhichWasPicked() throws Exception {
        TestServer.fresh();
        Intent intent = new Intent().putExtra("activity_params", new HybridActivityParams().setUrl("https://pages.example/mdt.html"));
        MDTWebActivity activity = Robolectric.buildActivity(MDTWebActivity.class, intent).setup().get();
        // The web view is the first child of the content frame.
        DWebView page = (DWebView) ((ViewGroup) activity.findViewById(R.id.fl_web_content)).getChildAt(0);
        List<Object> picked = new ArrayList<>();
        page.callNative("setRightMenu", new JSONObject("{\"menus\": [{\"title\": \"新建会诊\"}, {\"title\": \"会诊记录\"}]}"),
                new CompletionHandler<Object>() {
                    public void complete(Object value) {
                        picked.add(value);
                    }

                    // Only complete(Object) is recorded; the no-argument and progress calls are
                    // ignored.
                    public void complete() {
                    }

                    public void setProgressData(Object value) {
                    }
                });
        // Lets queued main-thread work run, so the popup is showing before it is read.
        TestServer.settle();

        // Reads the latest popup shown, through the application that ImWorld keeps.
        PopupWindow menu = shadowOf((Application) ImWorld.context()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        RecyclerView items = menu.getContentView().findViewById(R.id.rcvMenu);
        // Each row is read as the list of its texts, so two single-title rows appear in the order
        // given.
        assertEquals(List.of(List.of("新建会诊"), List.of("会诊记录")), ImWorld.rows(items));
        items.getChildAt(1).performClick();
        // Tapping the second child reports the zero-based index 1.
        assertEquals(List.of(1), picked);
        // Moves the main looper on 600 ms; the popup then no longer shows, so it closes after a
        // delay rather than at the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(menu.isShowing());
    }
}
