/*
 * Runnable posted by optionPicker that shows a single-choice AlertDialog of option labels on the
 * UI thread. Taps go to OptionPickerClickListener, which sends the chosen option back to the page.
 * The title is set only when non-empty. Touching outside closes the dialog without answering the
 * page.
 */
package com.alleno.prototype.module.mdt;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.alleno.prototype.R;
import com.alleno.prototype.module.mdt.model.ActionSheet;

import wendu.dsbridge.CompletionHandler;

class OptionPickerTask implements Runnable {
    final MdtWebBridge bridge;
    final ActionSheet sheet;
    final CompletionHandler handler;
    final String[] options;

    OptionPickerTask(MdtWebBridge mdtWebBridge, String[] options, ActionSheet actionSheet, CompletionHandler handler) {
        this.bridge = mdtWebBridge;
        this.options = options;
        this.sheet = actionSheet;
        this.handler = handler;
    }

    @Override
    public void run() {
        // sheet.getInit() is the pre-checked row; -1 leaves every row unchecked, as AlertDialog
        // defines for checkedItem.
        AlertDialog create = new AlertDialog.Builder(MdtWebBridge.getActivity(this.bridge), R.style.XUITheme_AlertDialog).setSingleChoiceItems(this.options, this.sheet.getInit(), new OptionPickerClickListener(this)).create();
        if (!TextUtils.isEmpty(this.sheet.getTitle())) {
            create.setTitle(this.sheet.getTitle());
        }
        create.setCanceledOnTouchOutside(true);
        create.show();
    }
}
