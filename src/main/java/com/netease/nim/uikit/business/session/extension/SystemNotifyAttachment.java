/*
 * Message attachment for a system notice, with read-only string fields. extra needs a second parse
 * to become a SystemNotifyExtra.
 */
package com.netease.nim.uikit.business.session.extension;

import com.google.gson.annotations.SerializedName;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A system notice: title, intro, icon, the page it opens (tpl), its extra (quoted JSON, e.g. of
 * an application to approve), colour and type.
 */
public class SystemNotifyAttachment implements MsgAttachment {
    private String title;
    private String intro;
    private String icon;
    private String tpl;
    private String extra;
    private String color;
    /**
     * The wire key is "type", mapped onto typeX by Gson's SerializedName. Renaming the field keeps
     * the key; changing the annotation's value changes what is read.
     */
    @SerializedName("type")
    private String typeX;

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getIcon() {
        return icon;
    }

    public String getTpl() {
        return tpl;
    }

    public String getExtra() {
        return extra;
    }

    public String getColor() {
        return color;
    }

    public String getTypeX() {
        return typeX;
    }
}
