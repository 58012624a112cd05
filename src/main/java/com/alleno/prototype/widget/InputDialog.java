/*
 * The setters store the title, hint, starting text, confirm label and listener, and each returns
 * this for chaining. show reads them once to build a new AlertDialog with one EditText, so later
 * changes do not reach a dialog already open.
 */
package com.alleno.prototype.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * A dialog asking for one line of text; the confirm button hands the (trimmed, non-empty) text to
 * its listener.
 */
public class InputDialog {
    private final Context context;
    private String title;
    private String hint;
    private String text;
    private String confirmText = "确定";
    private ConfirmClickListener listener;

    public interface ConfirmClickListener {
        void onOKClick(String content);
    }

    public InputDialog(Context context) {
        this.context = context;
    }

    public InputDialog setTitleAndHint(String title, String hint) {
        this.title = title;
        this.hint = hint;
        return this;
    }

    public InputDialog setInputText(String text) {
        this.text = text;
        return this;
    }

    public InputDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public InputDialog setOnConfirmClick(ConfirmClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        EditText input = new EditText(context);
        input.setHint(hint);
        input.setText(text);
        new AlertDialog.Builder(context).setTitle(title).setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton(confirmText, (dialog, which) -> {
                    // Trimming first means input of only spaces counts as empty and the listener
                    // is not called. Either button closes the dialog, since the builder's buttons
                    // dismiss on tap.
                    String content = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(content) && listener != null) listener.onOKClick(content);
                }).show();
    }
}
