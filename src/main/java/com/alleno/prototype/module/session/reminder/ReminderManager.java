/*
 * One shared instance keeps a single ReminderItem and the registered callbacks. Each update
 * rewrites that item and passes the same object to every callback in registration order.
 */
package com.alleno.prototype.module.session.reminder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its callbacks (Home's badge) each new unread count of the chats.
 */
public class ReminderManager {
    private static final ReminderManager INSTANCE = new ReminderManager();
    /**
     * Copy-on-write, so a callback may register or unregister during a dispatch without disturbing
     * the loop in progress.
     */
    private final List<UnreadNumChangedCallback> callbacks = new CopyOnWriteArrayList<>();
    private final ReminderItem item = new ReminderItem();

    public interface UnreadNumChangedCallback {
        void onUnreadNumChanged(ReminderItem item);
    }

    public static ReminderManager getInstance() {
        return INSTANCE;
    }

    public void updateSessionUnreadNum(int unread) {
        item.setUnread(unread);
        for (UnreadNumChangedCallback callback : callbacks) callback.onUnreadNumChanged(item);
    }

    public void registerUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        // Registering the same callback twice still leaves a single entry.
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        callbacks.remove(callback);
    }
}
