/*
 * Base for chat screens. onCreate reads the session id, sets the subclass's layout, lets the
 * subclass build its tool bar, then places the subclass's MessageFragment into the container that
 * fragment names. Subclasses supply the three abstract parts, and setToolBar gives them a shared
 * way to fill the tool bar.
 */
package com.alleno.prototype.module.session;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.netease.nim.uikit.common.activity.ToolBarOptions;

/**
 * A chat screen: its layout, its tool bar, and the message fragment it hosts for the session
 * given by the "account" extra.
 */
public abstract class BaseMessageActivity extends AppCompatActivity {
    protected String sessionId;

    protected abstract MessageFragment fragment();

    protected abstract int getContentViewId();

    protected abstract void initToolBar();

    /** Whether the proximity sensor switches voice playback to the earpiece (no voice messages yet). */
    protected boolean enableSensor() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read before initToolBar, so subclasses can title the bar from it.
        sessionId = getIntent().getStringExtra("account");
        setContentView(getContentViewId());
        initToolBar();
        MessageFragment fragment = fragment();
        // replace removes any fragment already in that container, so only this message fragment is
        // left there.
        getSupportFragmentManager().beginTransaction().replace(fragment.getContainerId(), fragment).commit();
    }

    public void setToolBar(int toolBarId, ToolBarOptions options) {
        Toolbar toolbar = findViewById(toolBarId);
        toolbar.setTitle(options.titleString);
        // A logoId of 0 means no logo, and the tool bar is left without one.
        if (options.logoId != 0) toolbar.setLogo(options.logoId);
        // The navigation icon goes through onBackPressed, so a subclass that overrides back also
        // controls the icon.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
