/*
 * Wraps an InputDialog titled 拒绝理由. setOnConfirmClick passes the listener through and returns
 * this, so calls can chain before showDialog.
 */
package com.alleno.prototype.widget;

import android.content.Context;

/**
 * Asks for the reason of a refusal before it is confirmed.
 */
public class ConfirmDialog {
    private final InputDialog dialog;

    public ConfirmDialog(Context context) {
        dialog = new InputDialog(context).setTitleAndHint("拒绝理由", "请输入拒绝理由");
    }

    public ConfirmDialog setOnConfirmClick(InputDialog.ConfirmClickListener listener) {
        dialog.setOnConfirmClick(listener);
        return this;
    }

    public void showDialog() {
        dialog.show();
    }
}
