package com.alleno.txutils.util;

import android.view.View;

import com.alleno.txutils.util.imp.CheckLevel;
import com.alleno.txutils.widget.DialogBuilder;

import safety.SafeCheckCallback;

/**
 * Holds the level and message for the confirm button. The callback argument is not stored.
 */
public final class SafeDialogClickListener implements DialogBuilder.DialogClickListener {
    public final CheckLevel checkLevel;
    public final String message;

    public SafeDialogClickListener(SafeCheckCallback callback, CheckLevel checkLevel, String message) {
        this.checkLevel = checkLevel;
        this.message = message;
    }

    @Override
    public final void onClick(DialogBuilder dialogBuilder, View view) {
        // The callback handed to SecurityChecker is always null here, so handleConfirm only
        // dismisses the dialog.
        SecurityChecker.invokeCallback(null, this.checkLevel, this.message, dialogBuilder, view);
    }
}
