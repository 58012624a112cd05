/*
 * Builds one bridged web page inside a layout_hybrid_web root and serves as the TitleBarViews that
 * MdtWebBridge uses to change the title bar. The constructor wires everything in a fixed order and
 * loads the address last. Hosts then call menuClick and goBack. The getters look up views by
 * searching the root on each call, without caching.
 */
package com.alleno.prototype.module.mdt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleno.prototype.R;
import com.alleno.prototype.module.hybrid.HybridSchemeParser;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;

import wendu.dsbridge.DWebView;

/**
 * The web page of MDTWebActivity and HybridWebFragment (layout_hybrid_web): a DWebView carrying
 * MdtWebBridge, and the title bar, toast and loading views the bridge drives. App-scheme links the
 * page follows are routed by HybridSchemeParser instead of loaded.
 */
class WebPageViews implements MdtWebBridge.TitleBarViews {
    final View root;
    final DWebView webView;
    final MdtWebBridge bridge;

    WebPageViews(Activity activity, View root, HybridActivityParams params) {
        this.root = root;
        // Added as the first child of fl_web_content, so the container's other children draw above
        // the page.
        webView = new DWebView(activity);
        ((ViewGroup) root.findViewById(R.id.fl_web_content)).addView(webView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Pages that use localStorage or sessionStorage need DOM storage turned on.
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the load because the link was handed to native routing;
                // false lets the WebView load it as usual.
                return HybridSchemeParser.routeUrl(activity, new HybridActivityParams().setUrl(url));
            }
        });
        bridge = new MdtWebBridge(activity).setTitleBarViews(this);
        webView.addJavascriptObject(bridge, null);
        getTitleBar().setVisibility(params.isHasTitleBar() ? View.VISIBLE : View.GONE);
        View back = root.findViewById(R.id.iv_web_back);
        // INVISIBLE rather than GONE keeps the icon's space, so the title stays in place.
        back.setVisibility(params.isHasBackIcon() ? View.VISIBLE : View.INVISIBLE);
        back.setOnClickListener(v -> {
            if (!goBack()) {
                // With no page history left, the host's own back handling runs; in MDTWebActivity
                // that closes the screen.
                activity.onBackPressed();
            }
        });
        // The text and the icon of the same menu report the same index, whichever of them the page
        // shows.
        getRightMenuText().setOnClickListener(v -> menuClick(0));
        getRightMenuIcon().setOnClickListener(v -> menuClick(0));
        getSecondRightMenuText().setOnClickListener(v -> menuClick(1));
        getSecondRightMenuIcon().setOnClickListener(v -> menuClick(1));
        // Loaded last, so the client and bridge are in place before the first page starts.
        webView.loadUrl(params.getUrl());
    }

    /** Tells the page which right-hand menu (0 first, 1 second) was tapped. */
    void menuClick(int index) {
        // The index is passed to the page's onOptionMenuClick handler as its single argument.
        webView.callHandler("onOptionMenuClick", new Object[]{index});
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public TextView getTitleView() {
        return root.findViewById(R.id.tv_web_title);
    }

    @Override
    public View getToastView() {
        return root.findViewById(R.id.ll_web_toast);
    }

    @Override
    public View getTitleBar() {
        return root.findViewById(R.id.rl_web_title);
    }

    @Override
    public View getAnchorView() {
        return root.findViewById(R.id.ll_web_menu);
    }

    @Override
    public ImageView getRightMenuIcon() {
        return root.findViewById(R.id.iv_web_menu);
    }

    @Override
    public TextView getRightMenuText() {
        return root.findViewById(R.id.tv_web_menu);
    }

    @Override
    public ImageView getSecondRightMenuIcon() {
        return root.findViewById(R.id.iv_web_menu2);
    }

    @Override
    public TextView getSecondRightMenuText() {
        return root.findViewById(R.id.tv_web_menu2);
    }

    @Override
    public View inflateLoadingView() {
        return root.findViewById(R.id.ll_web_loading);
    }
}
