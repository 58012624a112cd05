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
    public void OnMenuClick(int i) {
        if (this.task.handler != null) {
            this.task.handler.complete(Integer.valueOf(i));
        }
        MdtWebBridge.getHandler(this.task.bridge).postDelayed(new RightMenuDismissTask(this), 500L);
    }
}
