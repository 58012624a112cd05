/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves. */
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.UIKitOptions;

public final class NimUIKitImpl {
    private static final UIKitOptions OPTIONS = new UIKitOptions();

    private NimUIKitImpl() {
    }

    /**
     * These are always the defaults, since nothing in this stub sets them, unlike the UI kit's
     * init.
     */
    public static UIKitOptions getOptions() {
        return OPTIONS;
    }
}
