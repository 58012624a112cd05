/*
 * Message attachment for a shared page, holding four plain strings. The class has no setters and
 * no constructor arguments, so whatever builds it sets the fields directly.
 */
package com.netease.nim.uikit.business.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A shared page: title, description, image and link.
 */
public class ShareAttachment implements MsgAttachment {
    private String title;
    private String desc;
    private String imgUrl;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }
}
