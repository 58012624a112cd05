/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves: tells its observers the teams (and their members) the store adds or changes. */
package com.netease.nim.uikit.api.model.team;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TeamChangedObservable {
    private final List<TeamDataChangedObserver> teamObservers = new CopyOnWriteArrayList<>();
    private final List<TeamMemberDataChangedObserver> memberObservers = new CopyOnWriteArrayList<>();

    public TeamChangedObservable() {
        // Only adds and changes reach observers here. onRemoveTeam and onRemoveTeamMember are
        // never called, and every changed team sends its whole member list. The UI kit also
        // reports removals.
        NimStore.observeTeams(teams -> {
            for (TeamDataChangedObserver o : teamObservers) o.onUpdateTeams(teams);
            for (Team t : teams) {
                NIMClient.getService(TeamService.class).queryMemberList(t.getId()).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                    @Override
                    public void onResult(int code, List<TeamMember> members, Throwable e) {
                        if (members != null) for (TeamMemberDataChangedObserver o : memberObservers) o.onUpdateTeamMember(members);
                    }
                });
            }
        }, true);
    }

    public void registerTeamDataChangedObserver(TeamDataChangedObserver observer, boolean register) {
        teamObservers.remove(observer);
        if (register) teamObservers.add(observer);
    }

    public void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver observer, boolean register) {
        memberObservers.remove(observer);
        if (register) memberObservers.add(observer);
    }
}
