/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves: the team info screen,
   built in code: the team's name and its members (declare it in the manifest). */
package com.netease.nim.uikit.business.team;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class TeamInfoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String teamId = getIntent().getStringExtra("account");
        StringBuilder text = new StringBuilder(UserInfoHelper.getTeamTitle(teamId));
        // The member names appear only because this stub answers the callback before setText below
        // runs. TextView copies the text when it is set, so anything appended after that would not
        // show.
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> members, Throwable e) {
                if (members != null) {
                    for (TeamMember m : members) {
                        text.append('\n').append(UserInfoHelper.getUserTitleName(m.getAccount(), SessionTypeEnum.P2P));
                    }
                }
            }
        });
        TextView view = new TextView(this);
        view.setPadding(32, 32, 32, 32);
        view.setText(text);
        setContentView(view);
    }
}
