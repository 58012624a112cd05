/*
 * Builds its screen in code, a title over a list that takes the rest of the height. It hands the
 * list to a HistoryMessageListPanelEx for the team whose id and optional anchor came in the
 * intent.
 */
package com.alleno.prototype.module.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alleno.prototype.module.message.HistoryMessageListPanelEx;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * A team chat's history (漫游记录), read only, paged from the newest message back or from the
 * anchor given.
 */
public class HistoryTeamMessageActivity extends AppCompatActivity {

    public static void start(Context context, String sessionId, SessionCustomization customization,
                             Class<? extends Activity> backToClass, IMMessage anchor) {
        // The session id travels as "account" and the anchor as a Serializable extra; onCreate
        // reads both back under the same keys.
        context.startActivity(new Intent(context, HistoryTeamMessageActivity.class)
                .putExtra("account", sessionId).putExtra("anchor", anchor));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("漫游记录");
        title.setTextSize(18);
        title.setPadding(32, 24, 32, 24);
        root.addView(title);
        RecyclerView list = new RecyclerView(this);
        // A height of 0 with weight 1 gives the list all the space left under the title.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The panel is not stored, but it stays in use through the adapter and scroll listener it
        // sets on the list. A null anchor means it starts from the newest messages.
        new HistoryMessageListPanelEx(list, getIntent().getStringExtra("account"), SessionTypeEnum.Team,
                (IMMessage) getIntent().getSerializableExtra("anchor"));
    }
}
