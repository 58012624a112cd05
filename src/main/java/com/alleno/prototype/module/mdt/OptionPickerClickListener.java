/*
 * Handles a tap in the option picker dialog. It sends the chosen ActionSheet option to the page as
 * JSON, then posts OptionPickerDismissTask with the dialog 500 ms later on the bridge's main
 * Handler. which indexes the options directly because optionPicker built the labels in the same
 * order.
 */
package com.alleno.prototype.module.mdt;

import android.content.DialogInterface;

import com.alleno.txutils.util.JsonHelper;

class OptionPickerClickListener implements DialogInterface.OnClickListener {
    final OptionPickerTask task;

    OptionPickerClickListener(OptionPickerTask optionPickerTask) {
        this.task = optionPickerTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (this.task.handler != null) {
            this.task.handler.complete(JsonHelper.toJson(this.task.sheet.getOptions().get(which)));
        }
        // The delayed task is queued even when no handler is present, so the dialog is still dealt
        // with.
        MdtWebBridge.getHandler(this.task.bridge).postDelayed(new OptionPickerDismissTask(this, dialogInterface), 500L);
    }
}
