/*
 * Treats an OkHttp MediaType as text when its type is "text" or its subtype is exactly json, xml,
 * html or webviewhtml; e.g. application/json is textual, while image/png and null are not.
 */
package com.alleno.txutils.util;

import okhttp3.MediaType;

/**
 * MediaType 辅助类
 */
public class MediaTypeUtils {
    /**
     * 是否属于文本类型
     */
    public static boolean isTextual(MediaType contentType) {
        // Subtypes must match exactly, so a suffixed one such as vnd.api+json is not textual.
        return (contentType != null && contentType.type() != null && "text".equals(contentType.type()))
            || (contentType != null && contentType.subtype() != null
            && ("json".equals(contentType.subtype()) || "xml".equals(contentType.subtype()) || "html".equals(contentType.subtype()) || "webviewhtml".equals(contentType.subtype())));
    }
}
