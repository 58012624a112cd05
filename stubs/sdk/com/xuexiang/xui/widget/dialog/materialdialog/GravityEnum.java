/* Stand-in for XUI's MaterialDialog (com.xuexiang.xui), which no registry serves: title alignment. */
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.view.Gravity;

/**
 * Title alignment for the stub MaterialDialog; the library's GravityEnum also has END, which this
 * stub lacks.
 */
public enum GravityEnum {
    START(Gravity.START), CENTER(Gravity.CENTER_HORIZONTAL);

    final int gravity;

    GravityEnum(int gravity) {
        this.gravity = gravity;
    }
}
