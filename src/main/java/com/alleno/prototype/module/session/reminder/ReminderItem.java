/*
 * The setter is package-private, so only code in this package, such as ReminderManager, can change
 * the count.
 */
package com.alleno.prototype.module.session.reminder;

/**
 * The unread count of the chats.
 */
public class ReminderItem {
    private int unread;

    public int getUnread() {
        return unread;
    }

    void setUnread(int unread) {
        this.unread = unread;
    }
}
