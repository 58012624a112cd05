/*
 * Runs once the camera and microphone permission request settles, and joins an audio/video room on
 * the backend that the params' channel names. "tencent" enters the meeting through
 * CommonMeetingTools. "nim" starts RoomAVChatActivity with a one-entry account list. Any other
 * channel only shows a toast. A denial shows a toast on the bridge's activity. Nothing here
 * answers the page.
 */
package com.alleno.prototype.module.mdt;

import android.text.TextUtils;
import android.widget.Toast;

import com.alleno.prototype.module.mdt.model.ChatRoomParams;
import com.alleno.txutils.util.PermissionUtils;
import com.alleno.txutils.util.ToastHelper2;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.teamavchat.activity.RoomAVChatActivity;

import java.util.ArrayList;

import callvideo.CommonMeetingTools;

class JoinRoomPermissionCallback implements PermissionUtils.PermissionCallback {
    final MdtWebBridge bridge;
    final ChatRoomParams params;

    JoinRoomPermissionCallback(MdtWebBridge mdtWebBridge, ChatRoomParams chatRoomParams) {
        this.bridge = mdtWebBridge;
        this.params = chatRoomParams;
    }

    @Override
    public void onGranted() {
        // params is null when the page's JSON could not be parsed. The grant then does nothing
        // visible, not even the channel toast.
        if (this.params != null) {
            String channel = this.params.getChannel();
            if (TextUtils.equals("tencent", channel)) {
                CommonMeetingTools.getInstance().enterRoom(MdtWebBridge.getActivity(this.bridge), this.params.getRoomId(), this.params.getMeetingId(), this.params.isOpenCamera(), this.params.isOpenMIC());
            } else if (TextUtils.equals("nim", channel)) {
                // The list passed as the room's accounts holds only the local account from
                // AVChatKit.
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(AVChatKit.getAccount());
                // The arguments are positional and must follow RoomAVChatActivity.startActivity's
                // parameter order. The flags come straight from the page's ChatRoomParams.
                RoomAVChatActivity.startActivity(MdtWebBridge.getActivity(this.bridge), false, "", this.params.getRoomId(), this.params.getMeetingId(), arrayList, this.params.getShowName(), this.params.getaVChatType(), this.params.isOpenMIC(), this.params.isOpenSpeaker(), this.params.isOpenCamera());
            } else {
                ToastHelper2.showShortToast("channel参数缺失");
            }
        }
    }

    @Override
    public void onDenied() {
        // Shown only on denial; the page is never told the join did not happen.
        Toast.makeText(MdtWebBridge.getActivity(this.bridge), "请开启摄像头、麦克风权限", Toast.LENGTH_SHORT).show();
    }
}
