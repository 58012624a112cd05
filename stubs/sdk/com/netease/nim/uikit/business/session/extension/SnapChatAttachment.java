/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves: a custom message kind the app only recognises. */
package com.netease.nim.uikit.business.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class SnapChatAttachment implements MsgAttachment {
}
