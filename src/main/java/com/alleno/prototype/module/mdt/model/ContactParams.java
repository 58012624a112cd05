/*
 * A read-only request: the users already selected, the users that may be chosen, a section by
 * section_id, and an int limit.
 */
package com.alleno.prototype.module.mdt.model;

import java.util.List;

/**
 * Contact selection a page asks for.
 */
public class ContactParams {
    private List<String> selectedUserIds;
    private List<String> enableUserIds;
    private String section_id;
    private int limit;

    public List<String> getSelectedUserIds() {
        return selectedUserIds;
    }

    public List<String> getEnableUserIds() {
        return enableUserIds;
    }

    public String getSection_id() {
        return section_id;
    }

    public int getLimit() {
        return limit;
    }
}
