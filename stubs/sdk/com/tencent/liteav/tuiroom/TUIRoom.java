/* Stand-in for the Tencent TUIRoom meeting module (com.tencent.liteav.tuiroom), which no registry serves: no
   media server, so it keeps the rooms, their members and the room this device is in (getCurrentRoom), and shows
   the room in a plain meeting screen (RoomMainActivity); leaving it leaves the room. */
package com.tencent.liteav.tuiroom;

import android.content.Context;
import android.content.Intent;

import com.tencent.liteav.tuiroom.ui.RoomMainActivity;

import com.tencent.liteav.tuiroom.model.TUIRoomCoreDef;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TUIRoom {
    public record Member(String userId, boolean audio, boolean video) {}

    public static final class Room {
        public final String roomId;
        public final String roomName;
        public final String ownerId;
        public final TUIRoomCoreDef.SpeechMode speechMode;
        public final List<Member> members = new ArrayList<>();

        Room(String roomId, String roomName, String ownerId, TUIRoomCoreDef.SpeechMode speechMode) {
            this.roomId = roomId;
            this.roomName = roomName;
            this.ownerId = ownerId;
            this.speechMode = speechMode;
        }
    }

    private static TUIRoom instance;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private Room current;
    private Context context;

    public static synchronized TUIRoom sharedInstance(Context context) {
        if (instance == null) instance = new TUIRoom();
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** The room this device created or entered last, or null. */
    public static synchronized Room getCurrentRoom() {
        return instance == null ? null : instance.current;
    }

    public synchronized void createRoom(String roomId, String userId, String roomName, TUIRoomCoreDef.SpeechMode mode,
                                        boolean audio, boolean video) {
        Room room = new Room(roomId, roomName, userId, mode);
        rooms.put(roomId, room);
        join(room, userId, audio, video);
    }

    /** A room nobody here created is taken as created elsewhere, with its owner unknown. */
    public synchronized void enterRoom(String roomId, String userId, String roomName, boolean audio, boolean video) {
        Room room = rooms.computeIfAbsent(roomId, id -> new Room(id, roomName, null, TUIRoomCoreDef.SpeechMode.FREE_SPEECH));
        join(room, userId, audio, video);
    }

    private void join(Room room, String userId, boolean audio, boolean video) {
        room.members.removeIf(m -> Objects.equals(m.userId(), userId));
        room.members.add(new Member(userId, audio, video));
        current = room;
        context.startActivity(new Intent(context, RoomMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("roomId", room.roomId).putExtra("userId", userId));
    }

    /** Takes the user out of the room (the meeting screen closing). */
    public synchronized void exitRoom(String roomId, String userId) {
        Room room = rooms.get(roomId);
        if (room != null) room.members.removeIf(m -> Objects.equals(m.userId(), userId));
        if (current == room) current = null;
    }
}
