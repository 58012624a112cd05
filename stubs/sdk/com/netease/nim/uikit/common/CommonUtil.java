/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves: tag bits on a recent contact. */
package com.netease.nim.uikit.common;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public final class CommonUtil {
    private CommonUtil() {
    }

    public static boolean isTagSet(RecentContact recent, long tag) {
        return (recent.getTag() & tag) == tag;
    }

    public static void addTag(RecentContact recent, long tag) {
        recent.setTag(recent.getTag() | tag);
    }

    public static void removeTag(RecentContact recent, long tag) {
        recent.setTag(recent.getTag() & ~tag);
    }
}
