/*
 * Handles a tap on a right menu popup entry. It sends the position to the page as an int, then
 * posts RightMenuDismissTask 500 ms later on the bridge's main Handler.
 */
package com.alleno.prototype.module.mdt;

import com.alleno.prototype.module.message.MenuPopupWindow;

class RightMenuClickListener implements MenuPopupWindow.MenuClickListener {
    final MenuPopupWindow menuPopup;
    final RightMenuTask task;

    RightMenuClickListener(RightMenuTask rightMenuTask, MenuPopupWindow menuPopupWindow) {
        this.task = rightMenuTask;
        this.menuPopup = menuPopupWindow;
    }

    @Override
    public void OnMenuClick(int position) {
        if (this.task.handler != null) {
            this.task.handler.complete(position);
        }
        // The follow-up task runs whether or not a handler was present.
        MdtWebBridge.getHandler(this.task.bridge).postDelayed(new RightMenuDismissTask(this), 500L);
    }
}
