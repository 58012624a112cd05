/*
 * Carries a callback, check level and message into the dialog's confirm button; onClick forwards
 * them, together with the dialog and view, to SecurityChecker.invokeCallback, which dismisses the
 * dialog and then calls the callback.
 */
package com.alleno.txutils.util;

import android.view.View;

import com.alleno.txutils.util.imp.CheckLevel;
import com.alleno.txutils.widget.DialogBuilder;

import safety.SafeCheckCallback;

/**
 * Holds the callback, level and message for the confirm button.
 */
public final class SafeDialogClickListener implements DialogBuilder.DialogClickListener {
    public final CheckLevel checkLevel;
    public final String message;
    public final SafeCheckCallback callback;

    public SafeDialogClickListener(SafeCheckCallback callback, CheckLevel checkLevel, String message) {
        this.callback = callback;
        this.checkLevel = checkLevel;
        this.message = message;
    }

    @Override
    public final void onClick(DialogBuilder dialogBuilder, View view) {
        SecurityChecker.invokeCallback(this.callback, this.checkLevel, this.message, dialogBuilder, view);
    }
}
