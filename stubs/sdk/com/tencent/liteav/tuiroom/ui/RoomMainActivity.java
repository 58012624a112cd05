/* Stand-in for the TUIRoom meeting screen (com.tencent.liteav.tuiroom.ui), which no registry serves: shows the room
   and its members; closing it (the leave button, or finish) takes this user out of the room. */
package com.tencent.liteav.tuiroom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.liteav.tuiroom.TUIRoom;

public class RoomMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TUIRoom.Room room = TUIRoom.getCurrentRoom();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        info.setText(room == null ? "" : room.roomName + " (" + room.roomId + ")\n" + room.members);
        Button leave = new Button(this);
        leave.setText("Leave");
        leave.setOnClickListener(v -> finish());
        layout.addView(info);
        layout.addView(leave);
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        TUIRoom.sharedInstance(this).exitRoom(getIntent().getStringExtra("roomId"), getIntent().getStringExtra("userId"));
        super.onDestroy();
    }
}
