/*
 * Runnable posted by setRightMenu. On the UI thread it parses the page's RightMenuBean, builds a
 * MenuPopupWindow from its menus and shows it at the title bar's anchor. The click listener keeps
 * this task so it can reach the handler and bridge later.
 */
package com.alleno.prototype.module.mdt;

import android.text.TextUtils;

import com.alleno.prototype.module.mdt.model.RightMenuBean;
import com.alleno.prototype.module.message.MenuPopupWindow;
import com.alleno.txutils.util.JsonHelper;

import java.util.List;

import wendu.dsbridge.CompletionHandler;

class RightMenuTask implements Runnable {
    final MdtWebBridge bridge;
    final Object data;
    final CompletionHandler handler;

    RightMenuTask(MdtWebBridge mdtWebBridge, Object data, CompletionHandler handler) {
        bridge = mdtWebBridge;
        this.data = data;
        this.handler = handler;
    }

    @Override
    public void run() {
        // A null or empty argument shows nothing and leaves the page unanswered.
        if (this.data == null || TextUtils.isEmpty(this.data.toString())) {
            return;
        }
        List<RightMenuBean.MenusBean> menus = JsonHelper.fromJson(this.data.toString(), RightMenuBean.class).getMenus();
        MenuPopupWindow menuPopupWindow = new MenuPopupWindow(MdtWebBridge.getActivity(this.bridge), menus);
        menuPopupWindow.setMenuClickListener(new RightMenuClickListener(this, menuPopupWindow));
        // Needs setTitleBarViews to have been called so the anchor view exists.
        menuPopupWindow.showPopupWindow(MdtWebBridge.getTitleBarViews(this.bridge).getAnchorView());
    }
}
