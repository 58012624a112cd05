/*
 * Forwards a pick to ContactSelectMultiDeptHelper with the section, the preselected ids, the ids
 * that may be picked and the limit; multiSelect is never passed on.
 */
package com.alleno.prototype.helper;

import com.alleno.prototype.module.contacts.helper.ContactSelectMultiDeptHelper;

import java.util.ArrayList;

/**
 * Lets the user pick doctors of a section with the contact list screen; the confirmed ContactDoctor
 * list goes to the callback. The screen itself caps the pick at limit (-1: no cap), so the
 * single/multiple flag adds nothing to it.
 */
public class ContactSelectHelper {
    public interface Callback {
        /**
         * Receives the list that ContactSelectMultiDeptHelper hands to its lambda, as a raw
         * ArrayList.
         */
        void onSelected(ArrayList selected);
    }

    public static void selectContacts(String sectionId, ArrayList<String> selectedIds, boolean multiSelect, int limit,
                                      ArrayList<String> enableIds, Callback callback) {
        ContactSelectMultiDeptHelper.INSTANCE.selectMembers(sectionId, selectedIds, enableIds, limit, callback::onSelected);
    }
}
