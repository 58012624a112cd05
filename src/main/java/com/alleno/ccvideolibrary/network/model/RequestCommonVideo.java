/*
 * A setter-only request body whose field names become its JSON keys; group_id, order_no and
 * conversation_id may stay null when unset.
 */
package com.alleno.ccvideolibrary.network.model;

import java.util.List;

/**
 * Asks for a new video call between the users (caller first), in a group conversation when one is set.
 */
public class RequestCommonVideo {
    /**
     * Order matters here: the first name is taken as the caller.
     */
    private List<String> usernames;
    private String group_id;
    private String order_no;
    private String conversation_id;

    public void setUsernames(List<String> usernames) {
        this.usernames = usernames;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }
}
