/* Stand-in for the NetEase NIM AV kit (com.netease.nim.avchatkit), which no registry serves: the multi-party call screen is an engine piece,
   so this screen only records that it was started and finishes (declare it in the manifest). */
package com.netease.nim.avchatkit.teamavchat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class RoomAVChatActivity extends Activity {
    /** The Intent of the last start, for tests. */
    public static Intent lastStarted;

    public static void startActivity(Context context, boolean receivedCall, String teamId, String roomId,
                                     String meetingId, ArrayList<String> accounts, String showName, int avChatType,
                                     boolean openMic, boolean openSpeaker, boolean openCamera) {
        Intent intent = new Intent(context, RoomAVChatActivity.class)
                .putExtra("receivedCall", receivedCall).putExtra("teamId", teamId).putExtra("roomId", roomId)
                .putExtra("meetingId", meetingId).putStringArrayListExtra("accounts", accounts)
                .putExtra("showName", showName).putExtra("avChatType", avChatType).putExtra("openMic", openMic)
                .putExtra("openSpeaker", openSpeaker).putExtra("openCamera", openCamera);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        lastStarted = intent;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
