/*
 * A setter-only request body; video_status is an int, so a status that is never set reads as 0.
 */
package com.alleno.ccvideolibrary.network.model;

/**
 * The current user's video status in a conversation (1: in a call).
 */
public class VideoStatusParams {
    private String conversation_id;
    private int video_status;

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public void setVideo_status(int video_status) {
        this.video_status = video_status;
    }
}
