/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves: the text of a team notification. */
package com.netease.nim.uikit.business.session.helper;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public final class TeamNotificationHelper {
    private TeamNotificationHelper() {
    }

    /** The message's own text when it has one, else a line for the notification type; never null. */
    public static String getTeamNotificationText(IMMessage message, String teamId) {
        if (message.getContent() != null && !message.getContent().isEmpty()) return message.getContent();
        if (!(message.getAttachment() instanceof NotificationAttachment)) return "";
        switch (((NotificationAttachment) message.getAttachment()).getType()) {
            // These fixed lines name no one, and teamId goes unused. The UI kit builds the text
            // from the accounts in the notification and covers more types.
            case InviteMember:
                return "邀请新成员加入群";
            case MuteTeamMember:
                return "群成员被禁言";
            case UpdateTeam:
                return "群信息已更新";
            default:
                return "";
        }
    }
}
