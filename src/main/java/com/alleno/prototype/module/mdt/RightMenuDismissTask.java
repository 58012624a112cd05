/*
 * Runs 500 ms after a right menu tap and calls showPopupWindow on the same popup again with the
 * title bar's anchor view.
 */
package com.alleno.prototype.module.mdt;

class RightMenuDismissTask implements Runnable {
    final RightMenuClickListener listener;

    RightMenuDismissTask(RightMenuClickListener rightMenuClickListener) {
        this.listener = rightMenuClickListener;
    }

    @Override
    public void run() {
        this.listener.menuPopup.showPopupWindow(MdtWebBridge.getTitleBarViews(this.listener.task.bridge).getAnchorView());
    }
}
