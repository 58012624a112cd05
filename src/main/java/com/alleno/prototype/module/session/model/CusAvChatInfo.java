/*
 * Holds a call record as a message attachment made of plain fields. They are set one by one before
 * IMTools.sendCusAVMessage places the record in a custom message.
 */
package com.alleno.prototype.module.session.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A call record sent into a chat as a custom message: call type (0 audio), duration in seconds and how it ended.
 */
public class CusAvChatInfo implements MsgAttachment {
    private int avchatType;
    private long duration;
    /**
     * How the call ended, as the IM SDK's record state; null until set.
     */
    private AVChatRecordState state;

    public int getAvchatType() {
        return avchatType;
    }

    public void setAvchatType(int avchatType) {
        this.avchatType = avchatType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public AVChatRecordState getState() {
        return state;
    }

    public void setState(AVChatRecordState state) {
        this.state = state;
    }
}
