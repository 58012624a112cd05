/* Stand-in for XUI's MaterialDialog (com.xuexiang.xui), which no registry serves: the dialog's buttons. */
package com.xuexiang.xui.widget.dialog.materialdialog;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
