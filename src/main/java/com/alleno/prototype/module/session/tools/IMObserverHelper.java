/*
 * The single instance holds one observer object, so observe(true) and observe(false) register and
 * remove that same object. clearObserve is simply observe(false).
 */
package com.alleno.prototype.module.session.tools;

import com.alleno.prototype.module.session.reminder.ReminderManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * While observing, every change of the recent chats reports the total unread count to
 * ReminderManager (Home's badge), whether or not the messages tab is showing.
 */
public class IMObserverHelper {
    private static final IMObserverHelper INSTANCE = new IMObserverHelper();
    /**
     * The changed contacts are not looked at: each change reads the whole total unread count from
     * the message service and hands it to ReminderManager.
     */
    private final Observer<List<RecentContact>> recentObserver = changed -> ReminderManager.getInstance()
            .updateSessionUnreadNum(NIMClient.getService(MsgService.class).getTotalUnreadCount());

    public static IMObserverHelper getInstance() {
        return INSTANCE;
    }

    public void observe(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, register);
    }

    public void clearObserve() {
        observe(false);
    }
}
