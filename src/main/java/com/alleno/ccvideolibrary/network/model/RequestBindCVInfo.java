/*
 * A setter-only request body whose snake_case field names are kept as they stand, since a JSON
 * serializer uses them as keys. Fields that are never set stay null.
 */
package com.alleno.ccvideolibrary.network.model;

/**
 * Binds a video room to a group conversation.
 */
public class RequestBindCVInfo {
    private String group_id;
    private String device_token;
    private String conversation_id;
    private String order_no;
    private String prefix;
    private String room_id;

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }
}
