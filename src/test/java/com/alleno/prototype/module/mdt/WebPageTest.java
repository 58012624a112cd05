package com.alleno.prototype.module.mdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

/** A page in MDTWebActivity calling the bridge, as its script would. */
@RunWith(AndroidJUnit4.class)
public class WebPageTest {
    MDTWebActivity activity;
    DWebView page;

    @Before
    public void setUp() {
        TestServer.fresh();
        activity = open("https://pages.example/index.html");
        page = page(activity);
    }

    static MDTWebActivity open(String url) {
        Intent intent = new Intent().putExtra("activity_params", new HybridActivityParams().setUrl(url));
        return Robolectric.buildActivity(MDTWebActivity.class, intent).setup().get();
    }

    static DWebView page(android.app.Activity activity) {
        return (DWebView) ((ViewGroup) activity.findViewById(R.id.fl_web_content)).getChildAt(0);
    }

    /** What the page's callback received, in order. */
    static class Replies implements CompletionHandler<Object> {
        final List<Object> values = new ArrayList<>();

        @Override
        public void complete(Object value) {
            values.add(value);
        }

        @Override
        public void complete() {
            values.add(null);
        }

        @Override
        public void setProgressData(Object value) {
        }

        Object await() {
            TestServer.await(() -> !values.isEmpty());
            return values.get(0);
        }
    }

    Replies call(String method, Object args) {
        Replies replies = new Replies();
        page.callNative(method, args, replies);
        return replies;
    }

    static org.json.JSONObject json(String text) {
        try {
            return new org.json.JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void pageSetsTitleBarMenusAndWindows() {
        call("setTitle", json("{\"title\":\"会诊列表\"}"));
        call("setTitleBar", "#FF0000");
        call("setOptionMenus", json("{\"optionMenuList\":[{\"text\":\"新建\"},{\"text\":\"筛选\"}]}"));
        TestServer.await(() -> "筛选".contentEquals(((TextView) activity.findViewById(R.id.tv_web_menu2)).getText()));
        assertEquals("会诊列表", ((TextView) activity.findViewById(R.id.tv_web_title)).getText().toString());
        assertEquals(0xFFFF0000, ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.rl_web_title).getBackground()).getColor());
        assertEquals("新建", ((TextView) activity.findViewById(R.id.tv_web_menu)).getText().toString());
        activity.findViewById(R.id.tv_web_menu2).performClick();
        DWebView.HandlerCall click = page.getHandlerCalls().get(0);
        assertEquals("onOptionMenuClick", click.method());
        assertEquals(1, click.args()[0]);

        call("pushWindow", json("{\"url\":\"https://pages.example/detail.html\"}"));
        MDTWebActivity second = TestServer.next(MDTWebActivity.class);
        page(second).callNative("popWindow", null, null);
        assertTrue(second.isFinishing());
        assertTrue(!activity.isFinishing());
    }
}
