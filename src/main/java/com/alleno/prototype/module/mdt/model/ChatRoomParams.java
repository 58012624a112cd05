/*
 * Read-only room settings: the channel, room and meeting ids, extra text and shown name, the call
 * type, and whether the camera, microphone and speaker start on.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * An audio/video room a page creates or joins.
 */
public class ChatRoomParams {
    private String channel;
    private String roomId;
    private String meetingId;
    private String extraMessage;
    private String showName;
    private int aVChatType;
    private boolean openCamera;
    private boolean openMIC;
    private boolean openSpeaker;

    public String getChannel() {
        return channel;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public String getShowName() {
        return showName;
    }

    /**
     * The accessor is spelled getaVChatType after the field aVChatType, and callers must use that
     * exact name.
     */
    public int getaVChatType() {
        return aVChatType;
    }

    public boolean isOpenCamera() {
        return openCamera;
    }

    public boolean isOpenMIC() {
        return openMIC;
    }

    public boolean isOpenSpeaker() {
        return openSpeaker;
    }
}
