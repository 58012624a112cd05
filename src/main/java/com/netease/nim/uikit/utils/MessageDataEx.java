/*
 * Holds the section list and the current section in static state, and answers questions about an
 * IM team from the JSON extension stored on that team. Every query follows the same path:
 * team(sessionId) reads the store, getIMGroupExtra parses the extension, and data() or
 * conversation() picks the part needed. These substitute empty beans, so the chained getters are
 * never called on null. getIMGroupExtraAsync first fetches the group from PhraseService and writes
 * it into NimStore, so its callback, and any later query, sees the refreshed extension.
 */
package com.netease.nim.uikit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alleno.prototype.module.message.model.Group;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.callback.HttpCallback2;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.IMGroupExtraBean;
import com.alleno.txutils.util.DateTimeHelper;
import com.alleno.txutils.util.JsonHelper;
import com.netease.nim.uikit.business.model.SectionBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.service.PhraseService;

/**
 * The app's sections (Home's tabs) and the server extension of IM teams: a team's extension
 * (IMGroupExtraBean JSON) is read from the team the IM store holds; getIMGroupExtraAsync refreshes
 * it from the server first.
 */
public class MessageDataEx {
    /**
     * The list object itself never changes and is only refilled in place, so a view from
     * getTabInfoBeanList stays live across later setTabInfoBeanList calls.
     */
    private static final List<SectionBean> tabInfoBeanList = new ArrayList<>();
    /**
     * Holds the selected SectionBean; it is null until set and again after clearTabInfoBeanList.
     */
    private static SectionBean currentTabPos;

    public interface GroupExtraCallback {
        /**
         * team and extra are read from the local store after the request ends, so either may be
         * null. code is the server's result code on success, or the exception's code on error.
         */
        void onResult(Team team, IMGroupExtraBean extra, int code, String message);
    }

    public static void setTabInfoBeanList(List<SectionBean> sections) {
        // Copies the caller's sections, so later changes to the caller's list do not reach this
        // one; a null argument just empties it.
        tabInfoBeanList.clear();
        if (sections != null) tabInfoBeanList.addAll(sections);
    }

    public static List<SectionBean> getTabInfoBeanList() {
        return Collections.unmodifiableList(tabInfoBeanList);
    }

    public static void clearTabInfoBeanList(Context context) {
        tabInfoBeanList.clear();
        currentTabPos = null;
    }

    public static void setCurrentTabPos(SectionBean section) {
        currentTabPos = section;
    }

    public static SectionBean getCurrentTabPos() {
        return currentTabPos;
    }

    public static SectionBean findBySectionId(String sectionId) {
        // A linear search by id. TextUtils.equals treats two nulls as equal, so a null sectionId
        // matches the first section whose id is null; the method returns null when nothing
        // matches.
        for (SectionBean section : tabInfoBeanList) {
            if (TextUtils.equals(section.getId(), sectionId)) return section;
        }
        return null;
    }

    /**
     * Asks the server for the team and its extension and puts them in the IM store (the store
     * stands in for the IM server's team sync), then answers with the team the store holds.
     */
    public static void getIMGroupExtraAsync(String sessionId, GroupExtraCallback callback) {
        // The call is asynchronous, and the callback fires once, either from onSuccess or from
        // onError.
        ServiceFactory.createService(PhraseService.class).getGroupInfo(sessionId).enqueue(new HttpCallback2<HttpResultNew<Group>>() {
            @Override
            public void onSuccess(HttpResultNew<Group> result) {
                Group group = result.getData();
                // The store is updated only for code 0 with data. Otherwise, and on error, the
                // callback still receives whatever team and extension the store already held.
                if (result.getCode() == 0 && group != null) {
                    // The extension is stored as a JSON string, the form that getIMGroupExtra
                    // parses.
                    NimStore.addTeam(group.getId(), group.getName(), group.getMembers(), JsonHelper.toJson(group.getExt()));
                }
                callback.onResult(team(sessionId), getIMGroupExtra(sessionId), result.getCode(), result.getMessage());
            }

            @Override
            public void onError(TxException e) {
                callback.onResult(team(sessionId), getIMGroupExtra(sessionId), e.getResultCode(), e.getDetailMessage());
            }
        });
    }

    private static Team team(String sessionId) {
        // queryTeamBlock is a blocking read of the local team, and returns null when the store has
        // no team with this id.
        return NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
    }

    public static IMGroupExtraBean getIMGroupExtra(String sessionId) {
        Team team = team(sessionId);
        // The extension is parsed afresh on every call, so each getter below reads and parses the
        // team again.
        return team == null ? null : JsonHelper.fromJson(team.getExtServer(), IMGroupExtraBean.class);
    }

    private static IMGroupExtraBean.DataBean data(String sessionId) {
        IMGroupExtraBean extra = getIMGroupExtra(sessionId);
        // A missing extension or data block yields a new empty DataBean, so getSectionId and
        // getPatientId need no null checks.
        return extra == null || extra.getData() == null ? new IMGroupExtraBean.DataBean() : extra.getData();
    }

    public static IMGroupExtraBean.DataBean.ConversationBean getConversation(String sessionId) {
        // This can be null; isPatientTeam relies on that, while conversation() replaces null with
        // an empty bean.
        return data(sessionId).getConversation();
    }

    private static IMGroupExtraBean.DataBean.ConversationBean conversation(String sessionId) {
        IMGroupExtraBean.DataBean.ConversationBean c = getConversation(sessionId);
        return c != null ? c : new IMGroupExtraBean.DataBean.ConversationBean();
    }

    /** "COMMON" or "CUSTOM", null for a team without extension. */
    public static String getTeamType(String sessionId) {
        IMGroupExtraBean extra = getIMGroupExtra(sessionId);
        return extra == null ? null : extra.getType();
    }

    public static String getSectionId(String sessionId) {
        return data(sessionId).getSection_id();
    }

    public static boolean isMyTeam(String sessionId) {
        Team team = team(sessionId);
        // False both when the store has no such team and when the team is not marked as the user's
        // own.
        return team != null && team.isMyTeam();
    }

    /** A team that holds a consultation with a patient. */
    public static boolean isPatientTeam(String sessionId) {
        // Any conversation block counts, whatever its status, so a team whose consultation has
        // ended still returns true.
        return getConversation(sessionId) != null;
    }

    public static String getPatientId(String sessionId) {
        return data(sessionId).getPatient_id();
    }

    public static String getPatientName(String sessionId) {
        return data(sessionId).getPatient_name();
    }

    public static String getConversationId(String sessionId) {
        IMGroupExtraBean.DataBean.ConversationBean c = getConversation(sessionId);
        // Returns an empty string rather than null when there is no conversation, and the id as
        // text otherwise.
        return c == null ? "" : String.valueOf(c.getId());
    }

    public static boolean isConversationRestart(String sessionId) {
        return conversation(sessionId).isRestart();
    }

    /** Ended or cancelled. */
    public static boolean getConversationIsEnd(String sessionId) {
        String status = conversation(sessionId).getStatus();
        // The status comparison is literal and case-sensitive; null or any other value counts as
        // not ended.
        return "ended".equals(status) || "cancelled".equals(status);
    }

    /** Ended, cancelled, or past its closing time. */
    public static boolean isConversationClosed(String sessionId) {
        String maxTime = getMaxTime(sessionId);
        // An empty max time never closes the conversation by time. For example, a max time one
        // hour ago closes it even while the status is still open.
        return getConversationIsEnd(sessionId)
                || !TextUtils.isEmpty(maxTime) && DateTimeHelper.parseDateTime(maxTime) < System.currentTimeMillis();
    }

    public static boolean getLeftMsgCountShow(String sessionId) {
        return conversation(sessionId).isLeft_msg_count_show();
    }

    public static int getLeftMsgCount(String sessionId) {
        return conversation(sessionId).getLeft_msg_count();
    }

    public static String getCustomLeftNumType(String sessionId) {
        return conversation(sessionId).getLeft_num_type();
    }

    public static String getMaxTime(String sessionId) {
        return conversation(sessionId).getMax_time();
    }

    /** Tags a message of a consultation team with its consultation id (remote extension). */
    public static IMMessage addExData(IMMessage message) {
        // Looks up the conversation by the message's own session id; messages outside a
        // consultation team come back untouched.
        IMGroupExtraBean.DataBean.ConversationBean c = getConversation(message.getSessionId());
        if (c != null) {
            java.util.Map<String, Object> ext = new java.util.HashMap<>();
            ext.put("conversation_id", c.getId());
            // Sets the remote extension to a new map holding only conversation_id, in place of
            // whatever the message carried.
            message.setRemoteExtension(ext);
        }
        return message;
    }
}
