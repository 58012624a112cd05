/*
 * Debug screen for the NetEase IM SDK: it shares the SDK's log file, opens a one-to-one or team
 * chat for a typed ID, and shows team data from the SDK. The public methods that take a View act
 * as click handlers. They read the two EditText fields and write into the two TextViews, all bound
 * in initView, so initView must run before any handler. The member list and the remote team search
 * arrive through async callbacks, while the local team record is read synchronously. Both team
 * lookups render the team's server extension as formatted JSON and copy it to the clipboard.
 */
package com.alleno.prototype.module.debug;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;
import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.module.session.tools.NimSDKOptionConfig;
import com.alleno.txutils.util.JsonHelper;
import com.alleno.txutils.util.StringHelper;
import com.alleno.txutils.util.ToastHelper2;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

import app.logger.Logger2;

public class NIMTestActivity extends BaseTitleActivity {
    private EditText p2pIdInput;
    private EditText teamIdInput;
    private TextView queryTeamBlockView;
    private TextView searchTeamView;

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText("NIMDemo");
    }

    /**
     * Builds the log path from the SDK's storage root, so a root of /data/nim gives
     * /data/nim/log/nim_sdk.log. Only when that file exists is it wrapped in a Uri and handed to a
     * share chooser with a wildcard MIME type, so any receiving app can be offered; otherwise a
     * toast asks the user to retry later.
     */
    public void getNimLog(View view) {
        String storagePath = NimSDKOptionConfig.getSDKOptions(this).sdkStorageRootPath + "/log/nim_sdk.log";
        if (FileUtils.isFileExists(storagePath)) {
            Uri contentUri = UriUtils.file2Uri(FileUtils.getFileByPath(storagePath));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            intent.setType("*/*");
            startActivity(Intent.createChooser(intent, "Share"));
        } else {
            ToastHelper2.showShortToast("未识别到日志文件，请稍后再试");
        }
    }

    @Override
    public int getViewByXml() {
        return R.layout.activity_nimtest;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        p2pIdInput = findViewById(R.id.et_p2p_id);
        teamIdInput = findViewById(R.id.et_team_id);
        queryTeamBlockView = findViewById(R.id.et_queryTeamBlock);
        searchTeamView = findViewById(R.id.et_searchTeam);
    }

    /**
     * Opens the UIKit one-to-one session for the typed account; an empty field only shows a toast
     * and returns.
     */
    public void openP2PChat(View view) {
        String account = p2pIdInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            toast("input account");

            return;
        }

        NimUIKit.startP2PSession(this, account);
    }

    /**
     * Same empty guard as openP2PChat, then opens the UIKit team session for the typed team ID.
     */
    public void openTeamChat(View view) {
        String teamId = teamIdInput.getText().toString();
        if (TextUtils.isEmpty(teamId)) {
            toast("input account");

            return;
        }
        NimUIKit.startTeamSession(this, teamId);
    }

    /**
     * Asks the team service for the member list of the typed team ID. The wrapper callback's
     * onResult runs for every outcome, and this handler ignores code and exception: it logs the
     * result as JSON and shows the same JSON in a dialog.
     */
    public void queryMemberList(View view) {
        String teamId = teamIdInput.getText().toString();
        NIMClient.getService(TeamService.class).queryMemberList(teamId)
                .setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                    @Override
                    public void onResult(int code, List<TeamMember> result, Throwable exception) {

                        Logger2.log("queryMemberList-onResult " + JsonHelper.toJson(result));

                        AlertDialog.Builder builder = new AlertDialog.Builder(NIMTestActivity.this);
                        builder.setMessage(JsonHelper.toJson(result));
                        builder.show();
                    }
                });
    }

    /**
     * Reads the team from the SDK's local store synchronously; an empty ID returns silently
     * without touching the view.
     */
    public void queryTeamBlock(View view) {
        String teamId = teamIdInput.getText().toString();
        if (TextUtils.isEmpty(teamId)) {
            return;
        }
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);

        // A null team means there is no local record, so a fixed message replaces the JSON. Either
        // way the text is shown, a toast is raised and the text is copied to the clipboard.
        String content;
        if (team != null) {
            content = StringHelper.formatJson(team.getExtServer());
            Logger2.log("IM-DEBUG-queryTeamBlock:" + content);
        } else {
            content = "本地无此群信息";
        }

        queryTeamBlockView.setText(content);


        ToastHelper2.showShortToast("已复制到剪贴板");
        ClipboardUtils.copyText(content);
    }

    /**
     * Searches for the team through an async request, reading the same et_team_id view that
     * teamIdInput holds. onSuccess handles the result like queryTeamBlock. onFailed and
     * onException each show a framework AlertDialog that is not cancelable, so the user must
     * dismiss it with ok.
     */
    public void searchTeam(View view) {
        String teamId = ((EditText) findViewById(R.id.et_team_id)).getText().toString();
        if (TextUtils.isEmpty(teamId)) {
            return;
        }
        NIMClient.getService(TeamService.class).searchTeam(teamId)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        String content;
                        if (team != null) {
                            content = StringHelper.formatJson(team.getExtServer());
                            Logger2.log("IM-DEBUG-searchTeam:" + content);
                        } else {
                            content = "本地无此群信息";
                        }

                        searchTeamView.setText(content);


                        ToastHelper2.showShortToast("已复制到剪贴板");
                        ClipboardUtils.copyText(content);
                    }

                    @Override
                    public void onFailed(int code) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(NIMTestActivity.this);
                        builder.setTitle("searchTeam")
                                .setMessage("onFailed:" + code)
                                .setPositiveButton("ok", null)
                                .setCancelable(false)
                                .show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(NIMTestActivity.this);
                        builder.setTitle("searchTeam")
                                .setMessage(exception.getMessage())
                                .setPositiveButton("ok", null)
                                .setCancelable(false)
                                .show();
                    }
                });
    }
}
