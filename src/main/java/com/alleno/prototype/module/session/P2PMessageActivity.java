/*
 * Opens a one-to-one chat by passing its own intent extras to MessageFragment with the session
 * type set to P2P. The title is the name waiting in ChatTarget if there is one, otherwise the IM
 * user info's name for sessionId. The menu's single entry opens this chat's settings.
 */
package com.alleno.prototype.module.session;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.alleno.prototype.R;
import com.alleno.prototype.module.function.activity.MessageSetActivity;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import chat.ChatTarget;

/**
 * A one-to-one chat, titled with the name set just before it opened (ChatTarget, used once) or
 * the one the IM store knows; its toolbar's 设置 opens the chat's settings.
 */
public class P2PMessageActivity extends BaseMessageActivity {

    @Override
    protected MessageFragment fragment() {
        // The intent's extras, including "account", become the fragment's arguments, so
        // MessageFragment reads the same keys.
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.nim_message_activity;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new NimToolBarOptions();
        String name = ChatTarget.getName();
        // The name is cleared right after reading, so it titles only this opening and not a later
        // chat.
        ChatTarget.setName(null);
        // An empty or null pending name falls back to the name the IM user info gives for this
        // account.
        options.titleString = TextUtils.isEmpty(name) ? UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P) : name;
        setToolBar(R.id.toolbar, options);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The entry is always shown as an action rather than in the overflow. The listener below
        // treats any menu item as this one.
        toolbar.getMenu().add("设置").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        toolbar.setOnMenuItemClickListener(item -> {
            MessageSetActivity.start(this, sessionId);
            return true;
        });
    }
}
