/*
 * Message attachment whose extra is kept as a raw JSON string; the caller parses the patient
 * array.
 */
package com.netease.nim.uikit.business.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A patient card: extra is the JSON array of the patients it carries.
 */
public class PatientAttachment implements MsgAttachment {
    private String extra;

    public String getExtra() {
        return extra;
    }
}
