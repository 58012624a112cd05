/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves: someone opened someone's red packet. */
package com.netease.nim.uikit.business.session.extension;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RedPacketOpenedAttachment implements MsgAttachment {
    private final String sendAccount;
    private final String openAccount;

    public RedPacketOpenedAttachment(String sendAccount, String openAccount) {
        this.sendAccount = sendAccount;
        this.openAccount = openAccount;
    }

    public String getDesc(SessionTypeEnum type, String sessionId) {
        return name(openAccount) + "领取了" + name(sendAccount) + "的红包";
    }

    private static String name(String account) {
        return account != null && account.equals(NimStore.account()) ? "你"
                : UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P);
    }
}
