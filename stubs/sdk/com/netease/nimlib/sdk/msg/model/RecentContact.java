/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves: one session in the recent list. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface RecentContact {
    String getContactId();

    SessionTypeEnum getSessionType();

    String getRecentMessageId();

    long getTime();

    int getUnreadCount();

    long getTag();

    void setTag(long tag);
}
