/*
 * setTeam acts only when the team is not the user's own and the fragment's view already exists,
 * and in that case it passes null to show.
 */
package com.alleno.prototype.module.session;

import com.netease.nimlib.sdk.team.model.Team;

/**
 * The message fragment of a team chat: a team the user no longer belongs to takes no input.
 */
public class TeamMessageFragment extends MessageFragment {

    public void setTeam(Team team) {
        if (!team.isMyTeam() && getView() != null) show(null);
    }
}
