/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves. */
package com.netease.nim.uikit.api.model.team;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.team.model.Team;

public interface TeamProvider {
    Team getTeamById(String teamId);

    void fetchTeamById(String teamId, SimpleCallback<Team> callback);
}
