/*
 * Bridges a callback-style selection request to the department list screen. selectMembers stores
 * the callback in a single pending slot and starts the screen on top of whichever activity is in
 * front. The selection screen later calls deliver, which hands the doctors to that callback once.
 * Only one request can wait at a time: a second call before deliver replaces the first callback,
 * which then never fires.
 */
package com.alleno.prototype.module.contacts.helper;

import com.alleno.prototype.module.contacts.activity.ContactDeptListActivity;
import com.alleno.prototype.module.contacts.model.ContactDoctor;
import com.blankj.utilcode.util.ActivityUtils;

import java.util.ArrayList;

/**
 * Lets the user pick doctors across the departments of a section: opens the department list in
 * selection mode and hands the confirmed choice to the callback.
 */
public class ContactSelectMultiDeptHelper {
    /**
     * A shared instance, so the selection screen can reach the pending callback without passing it
     * through the Intent.
     */
    public static final ContactSelectMultiDeptHelper INSTANCE = new ContactSelectMultiDeptHelper();

    public interface Callback {
        void onSelected(ArrayList<ContactDoctor> data);
    }

    /**
     * Holds the callback from selectMembers until deliver runs; null when nothing is waiting.
     */
    private Callback pending;

    /**
     * @param selected usernames checked at the start
     * @param enable   usernames that may be picked (null: everybody)
     * @param limit    most doctors that may be picked (-1: no limit)
     */
    public void selectMembers(String sectionId, ArrayList<String> selected, ArrayList<String> enable, int limit, Callback callback) {
        pending = callback;
        ContactDeptListActivity.startSelect(ActivityUtils.getTopActivity(), sectionId, selected, enable, limit);
    }

    /**
     * Behaves exactly like selectMembers, with the same arguments.
     */
    public void selectMultiContacts(String sectionId, ArrayList<String> selected, ArrayList<String> enable, int limit, Callback callback) {
        selectMembers(sectionId, selected, enable, limit, callback);
    }

    /** Called by the selection screen with the confirmed doctors. */
    public void deliver(ArrayList<ContactDoctor> doctors) {
        Callback callback = pending;
        // The slot is cleared before the call, so a repeated deliver does nothing. A callback that
        // starts a new selection from inside onSelected also keeps its new pending callback
        // instead of having it wiped.
        pending = null;
        if (callback != null) callback.onSelected(doctors);
    }
}
