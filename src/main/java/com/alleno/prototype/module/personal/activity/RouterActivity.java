/*
 * Handles notification taps. When HomeActivity is not in the activity stack, it restarts the app
 * through SplashActivity. Otherwise it reads the NIM notification messages from the intent and,
 * for a list of at most one, closes any open chat screens and opens the P2P or team session of the
 * first message. It finishes itself on every path.
 */
package com.alleno.prototype.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alleno.prototype.module.login.SplashActivity;
import com.alleno.prototype.module.main.activity.HomeActivity;
import com.alleno.prototype.module.session.P2PMessageActivity;
import com.alleno.prototype.module.session.SessionHelper;
import com.alleno.prototype.module.session.activity.TeamMessageActivity;
import com.alleno.txutils.util.ActivityStack;
import com.alleno.txutils.util.JsonHelper;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

import app.logger.Logger2;

public class RouterActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // HomeActivity being in the stack is taken as the sign that the app is already running.
        HomeActivity mainActivity = (HomeActivity) ActivityStack.getInstance().getActivityByClass(HomeActivity.class);

        if (mainActivity == null) {
            SplashActivity.start();
            finish();
            return;
        }

        try {
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                if (messages != null && messages.size() <= 1) {
                    // Open chat screens are closed first so that only the session opened below
                    // remains on the stack.
                    ActivityStack.getInstance().finishActivitiesBySimpleName(P2PMessageActivity.class);
                    ActivityStack.getInstance().finishActivitiesBySimpleName(TeamMessageActivity.class);
                    // 只有单条,将直接进入聊天界面
                    IMMessage message = messages.get(0);
                    Logger2.log("通知栏点击：" + JsonHelper.toJson(message));
                    // Session types other than P2P and Team match no case, so nothing opens.
                    switch (message.getSessionType()) {
                        case P2P:
                            SessionHelper.startP2PSession(this, message.getSessionId());
                            break;
                        case Team:
                            SessionHelper.startTeamSession(this, message.getSessionId());
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
