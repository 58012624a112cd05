/*
 * Immutable request body with no getters. The constructor maps groupName to name and userIds to
 * user_ids, keeping the list reference as passed.
 */
package com.alleno.prototype.module.message.model;

import java.util.List;

/**
 * The body of a group creation: the group's name and its members' user names (creator first).
 */
public class GroupCreateRequest {
    private final String name;
    private final List<String> user_ids;

    public GroupCreateRequest(String groupName, List<String> userIds) {
        this.name = groupName;
        this.user_ids = userIds;
    }
}
