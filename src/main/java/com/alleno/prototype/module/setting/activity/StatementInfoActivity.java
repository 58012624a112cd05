/*
 * start passes the page's parameters as the activity_params extra. This subclass adds only that
 * method; the web page itself is handled by MDTWebActivity.
 */
package com.alleno.prototype.module.setting.activity;

import android.content.Context;
import android.content.Intent;

import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;

/** A statement (privacy policy and the like) as a web page; it stays open when the session ends. */
public class StatementInfoActivity extends MDTWebActivity {
    public static void start(Context context, HybridActivityParams params) {
        context.startActivity(new Intent(context, StatementInfoActivity.class).putExtra("activity_params", params));
    }
}
