/*
 * Full-screen host of a WebPageViews page. start first lets HybridSchemeParser route app-scheme
 * links, and launches this screen only when it declines. Back presses walk the page history before
 * closing, and the WebView is destroyed with the activity.
 */
package com.alleno.prototype.module.mdt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.view.WindowCompat;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseActivity;
import com.alleno.prototype.module.hybrid.HybridSchemeParser;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;

/**
 * A web page with the native bridge, full screen. Opened with HybridActivityParams (extra
 * "activity_params"), or through the route "/hybrid/web_activity" with the address in
 * "router_param".
 */
public class MDTWebActivity extends BaseActivity {
    private WebPageViews views;

    @Override
    protected int getViewByXml() {
        return R.layout.layout_hybrid_web;
    }

    @Override
    protected void initView() {
        HybridActivityParams params = (HybridActivityParams) getIntent().getSerializableExtra("activity_params");
        // Route launches carry only an address, so the page gets the default title bar and back
        // icon.
        if (params == null) {
            params = new HybridActivityParams().setUrl(getIntent().getStringExtra("router_param"));
        }
        views = new WebPageViews(this, findViewById(R.id.ll_web_root), params);
    }

    /** Lets the page draw under the status bar. */
    public void setImmersiveMode(boolean immersive) {
        // Passing false lets the content lay out behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), !immersive);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen only when the page has no history left, or when the page was never
        // built.
        if (views == null || !views.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (views != null) {
            views.webView.destroy();
        }
        super.onDestroy();
    }

    /** Opens the page; an app-scheme link is routed to its screen or mini program instead. */
    public static void start(Context context, HybridActivityParams params) {
        if (HybridSchemeParser.routeUrl(context, params)) {
            return;
        }
        Intent intent = new Intent(context, MDTWebActivity.class);
        intent.putExtra("activity_params", params);
        // A context that is not an Activity has no task to start in, so Android requires a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, String url) {
        start(context, new HybridActivityParams().setUrl(url));
    }
}
