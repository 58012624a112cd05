/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves: teams, answered from the store. */
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamService {
    Team queryTeamBlock(String teamId);

    InvocationFuture<Team> searchTeam(String teamId);

    InvocationFuture<List<TeamMember>> queryMemberList(String teamId);
}
