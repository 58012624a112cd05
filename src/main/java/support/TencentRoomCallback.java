/*
 * Implements the room-creation callback and keeps the page's CompletionHandler for the page's
 * answer.
 */
package support;

import callvideo.CommonMeetingTools;

import wendu.dsbridge.CompletionHandler;

/**
 * Holds the page's answer handler while a Tencent meeting room is created.
 */
public class TencentRoomCallback implements CommonMeetingTools.CreateRoomCallback {
    final CompletionHandler handler;

    public TencentRoomCallback(CompletionHandler handler) {
        this.handler = handler;
    }
}
