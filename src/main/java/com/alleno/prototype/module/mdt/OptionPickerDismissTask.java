/*
 * Keeps the picker's dialog together with its click listener; running the task only dismisses that
 * dialog.
 */
package com.alleno.prototype.module.mdt;

import android.content.DialogInterface;

/**
 * Closes the option picker once the chosen option has gone to the page.
 */
class OptionPickerDismissTask implements Runnable {
    final OptionPickerClickListener listener;
    final DialogInterface dialog;

    OptionPickerDismissTask(OptionPickerClickListener listener, DialogInterface dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
