/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves: the tip that stands for a revoked message. */
package com.netease.nim.uikit.api.wrapper;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public final class MessageRevokeTip {
    private MessageRevokeTip() {
    }

    public static String getRevokeTipContent(IMMessage item, String sessionId) {
        String who = item.getDirect() == MsgDirectionEnum.Out ? "你"
                : item.getSessionType() == SessionTypeEnum.P2P ? "对方" : item.getFromNick();
        return who + "撤回了一条消息";
    }
}
