/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves: display names from the store. */
package com.netease.nim.uikit.business.uinfo;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public final class UserInfoHelper {
    private UserInfoHelper() {
    }

    /** A user's name (P2P) or a team's name, else the id itself. */
    public static String getUserTitleName(String id, SessionTypeEnum type) {
        if (type == SessionTypeEnum.Team) return getTeamTitle(id);
        UserInfo user = NIMClient.getService(UserService.class).getUserInfo(id);
        return user != null && user.getName() != null ? user.getName() : id;
    }

    public static String getTeamTitle(String teamId) {
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        return team != null && team.getName() != null ? team.getName() : teamId;
    }
}
