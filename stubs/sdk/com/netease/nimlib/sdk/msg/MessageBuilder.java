/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves: new outgoing messages from the logged-in account. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum type, String text) {
        return NimStore.newMessage(sessionId, type, MsgTypeEnum.text, text, null);
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum type) {
        return NimStore.newMessage(sessionId, type, MsgTypeEnum.tip, "", null);
    }

    public static IMMessage createLocationMessage(String sessionId, SessionTypeEnum type, double latitude, double longitude, String address) {
        return NimStore.newMessage(sessionId, type, MsgTypeEnum.location, address, new LocationAttachment(latitude, longitude, address));
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum type, String content, MsgAttachment attachment) {
        // The message type is picked from the attachment class (image or notification), whereas
        // the NIM SDK's createCustomMessage always makes a custom-type message.
        MsgTypeEnum msgType = attachment instanceof ImageAttachment ? MsgTypeEnum.image
                : attachment instanceof NotificationAttachment ? MsgTypeEnum.notification : MsgTypeEnum.custom;
        return NimStore.newMessage(sessionId, type, msgType, content, attachment);
    }
}
