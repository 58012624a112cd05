/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves: opens the app's chat
   screens by class name, hands out team/contact providers over the store, keeps the message view-holder register. */
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.api.model.team.TeamChangedObservable;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.team.TeamInfoActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike the real kit, whose session calls open its own message screens, this stub starts the
 * app's own P2P and team activities by class name. It puts the id under "account" and the
 * SessionTypeEnum under "type". It also works without any init call first.
 */
public final class NimUIKit {
    private static final String P2P_ACTIVITY = "com.alleno.prototype.module.session.P2PMessageActivity";
    private static final String TEAM_ACTIVITY = "com.alleno.prototype.module.session.activity.TeamMessageActivity";
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> holders =
            new LinkedHashMap<>();
    private static TeamChangedObservable teamObservable;
    private static ContactChangedObservable contactObservable;
    private static LocationProvider locationProvider;

    private NimUIKit() {
    }

    public static void startP2PSession(Context context, String account) {
        startSession(context, P2P_ACTIVITY, account, SessionTypeEnum.P2P);
    }

    public static void startTeamSession(Context context, String teamId) {
        startSession(context, TEAM_ACTIVITY, teamId, SessionTypeEnum.Team);
    }

    private static void startSession(Context context, String activity, String id, SessionTypeEnum type) {
        Intent intent = new Intent().setClassName(context, activity).putExtra("account", id).putExtra("type", type)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    public static void startTeamInfo(Context context, String teamId) {
        start(context, new Intent(context, TeamInfoActivity.class).putExtra("account", teamId));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static TeamProvider getTeamProvider() {
        return new TeamProvider() {
            @Override
            public Team getTeamById(String teamId) {
                return NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
            }

            @Override
            public void fetchTeamById(String teamId, SimpleCallback<Team> callback) {
                NIMClient.getService(TeamService.class).searchTeam(teamId).setCallback(new RequestCallbackWrapper<Team>() {
                    @Override
                    public void onResult(int code, Team team, Throwable e) {
                        callback.onResult(team != null, team, code);
                    }
                });
            }
        };
    }

    public static synchronized TeamChangedObservable getTeamChangedObservable() {
        if (teamObservable == null) teamObservable = new TeamChangedObservable();
        return teamObservable;
    }

    public static synchronized ContactChangedObservable getContactChangedObservable() {
        if (contactObservable == null) contactObservable = new ContactChangedObservable();
        return contactObservable;
    }

    public static synchronized void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static synchronized LocationProvider getLocationProvider() {
        return locationProvider;
    }

    /** Shows messages carrying this attachment kind through this holder (needs a (BaseMultiItemFetchLoadAdapter) ctor). */
    public static synchronized void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachment,
                                                              Class<? extends MsgViewHolderBase> holder) {
        holders.put(attachment, holder);
    }

    /** The holder registered for this attachment, or null (used by the message list adapter). */
    public static synchronized Class<? extends MsgViewHolderBase> getMsgItemViewHolder(MsgAttachment attachment) {
        for (Map.Entry<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> e : holders.entrySet()) {
            if (e.getKey().isInstance(attachment)) return e.getValue();
        }
        return null;
    }
}
