/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves: the AV engine reduced to its room register; a name can be created once. */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;

import java.util.HashSet;
import java.util.Set;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();
    private final Set<String> rooms = new HashSet<>();

    private AVChatManager() {
    }

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Room names are kept only in this process, whereas the NIM SDK creates rooms on its server.
     */
    public void createRoom(String roomName, String extraMessage, AVChatCallback<AVChatChannelInfo> callback) {
        boolean created;
        synchronized (rooms) {
            created = roomName != null && !roomName.isEmpty() && rooms.add(roomName);
        }
        if (created) callback.onSuccess(new AVChatChannelInfo(System.currentTimeMillis()));
        else callback.onFailed(roomName == null || roomName.isEmpty() ? 414 : 417);
    }
}
