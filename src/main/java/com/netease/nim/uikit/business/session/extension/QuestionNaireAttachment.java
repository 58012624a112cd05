/*
 * Immutable message attachment. The constructor stores the card's JSON string as is, and getExtra
 * returns it unparsed.
 */
package com.netease.nim.uikit.business.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A questionnaire card: extra is the JSON of its title, content, image, page and questionnaire id.
 */
public class QuestionNaireAttachment implements MsgAttachment {
    private final String extra;

    public QuestionNaireAttachment(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
