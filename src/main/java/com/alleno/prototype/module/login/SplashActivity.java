/*
 * Decides which screen follows the launch. It reads a stored boolean under "sp1" and starts a
 * remote config fetch. When BooleanConstants.TRUE_COPY_2 holds and the launch did not come from
 * start(), it waits for AppConfigManager.fetchConfigParams before routing. goPage then sends the
 * user to login or home, based on the session's login state and its stored NIM account and token.
 * The "sp1" value decides whether StatementActivity is shown first. A launch that only brought an
 * existing task to the front finishes at once.
 */
package com.alleno.prototype.module.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.alleno.prototype.module.main.activity.HomeActivity;
import com.alleno.prototype.module.setting.activity.StatementActivity;
import com.alleno.txutils.network.model.APPConfigParam;
import com.alleno.txutils.util.MmkvUtils;
import com.alleno.txutils.util.SecurityChecker;
import com.alleno.txutils.util.DisplayUtils;
import com.alleno.txutils.widget.DialogBuilder;

import app.session.BooleanConstants;
import app.session.UserSession;

import java.util.List;

import app.config.AppConfigManager;
import app.config.ConfigCallback;

public class SplashActivity extends Activity {
    /**
     * Set from MmkvUtils under "sp1" in init. When false, both routes go through
     * StatementActivity, with INTENT_KEY naming the intended destination ("main" or "login").
     */
    private boolean flag;
    /**
     * True only when the launching intent carries key_launch equal to "app", as start() sets it.
     * Such launches skip the config-param fetch.
     */
    private boolean fromApp;

    @Override
    public Resources getResources() {
        // Every resource lookup by this activity passes the superclass Resources through
        // DisplayUtils.resetFontScale.
        return DisplayUtils.resetFontScale(this, super.getResources());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher brings a running task forward, the intent carries
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT. Returning before parseIntent and init means this splash
        // routes nowhere and leaves the existing screens as they are.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Must run before init, because init branches on fromApp.
        parseIntent();
        init();
    }

    private void init() {
        flag = (boolean) MmkvUtils.getSharedData(this, "sp1", false);
        // Runs on every launch that gets this far, whichever branch follows.
        AppConfigManager.fetchRemoteConfig();
        if (BooleanConstants.TRUE_COPY_2) {
            if (fromApp) {
                goPage();
            } else {
                initConfig();
            }
        } else {
            // With the switch off, saveParams receives null instead of fetched params, and routing
            // goes on without waiting.
            AppConfigManager.saveParams(null);
            goPage();
        }
    }

    private void initConfig() {
        AppConfigManager.fetchConfigParams(this, new ConfigCallback() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // A 404 lets routing continue as if the fetch succeeded. Any other code shows a
                // dialog whose exit button ends the app and whose retry button calls initConfig
                // again, as often as the user taps it.
                if (code == 404) {
                    goPage();
                } else {
                    DialogBuilder.with(SplashActivity.this)
                            .setTitle("提示")
                            .setMessage("初始化配置异常,请检查网络后重试")
                            .setNegativeButton("退出", (dialog, view) -> {
                                dialog.dismiss();
                                SecurityChecker.exitApp();
                            })
                            .setPositiveButton("重试", (dialog, view) -> {
                                dialog.dismiss();
                                initConfig();
                            })
                            .show(false);
                }

            }

            @Override
            public void onSuccess(List<APPConfigParam> list) {
                // The returned list is not read here; success only releases routing.
                goPage();
            }
        });
    }

    private void goPage() {
        String account = UserSession.getInstance().getNimAccount(this);
        String token = UserSession.getInstance().getNimToken(this);
        // Logged-in status needs all three: the session flag, a non-empty account and a non-empty
        // token. For example, a set flag with an empty token still goes to login.
        if (!UserSession.isLoggedIn() || TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            // 用户未登陆
            goToLogin();
        } else {
            // 已登录
            goToMain();
        }
    }

    private void parseIntent() {
        fromApp = TextUtils.equals(getIntent().getStringExtra("key_launch"), "app");
    }

    private void goToMain() {
        if (flag) {
            // Passes isLock false and isFromSplash true, so HomeActivity runs its update check
            // without asking for unlock. This is the only path on which the splash finishes
            // itself.
            HomeActivity.start(this, false, true);
            finish();
        } else {
            startActivity(new Intent(this, StatementActivity.class).putExtra("INTENT_KEY", "main"));
        }
        // Zero resources remove the transition animation into the next screen.
        overridePendingTransition(0, 0);
    }

    private void goToLogin() {
        if (flag) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, StatementActivity.class).putExtra("INTENT_KEY", "login"));
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Relaunches the splash with key_launch "app", so init routes at once without fetching config
     * params.
     */
    public static void start() {
        Bundle bundle = new Bundle();
        bundle.putString("key_launch", "app");
        ActivityUtils.startActivity(bundle, SplashActivity.class);
    }
}
