/*
 * Two read-only flags that stay false unless set from outside, since the class has no setters.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * Whether a page shows the status bar and the title bar.
 */
public class ShowTitleStatusBar {
    private boolean showStatusBar;
    private boolean showTitleBar;

    public boolean isShowStatusBar() {
        return showStatusBar;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }
}
