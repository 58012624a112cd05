/*
 * Message attachment that holds the registration card's JSON as an unparsed string in extra.
 */
package com.netease.nim.uikit.business.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A registration card: extra is the JSON of its content and page.
 */
public class RegisterAttachment implements MsgAttachment {
    private String extra;

    public String getExtra() {
        return extra;
    }
}
