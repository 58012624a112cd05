/*
 * Subclasses Dialog and builds its content in code: a spinning ProgressBar above a TextView that
 * stays empty until setMessage fills it. LoadingDialogBuilder only keeps a Context and constructs
 * a dialog from it.
 */
package com.alleno.txutils.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal progress dialog with an optional message; cancelled by back unless told otherwise.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 24 dp of padding converted to pixels, which is 72 px at density 3.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        root.addView(messageView);
        setContentView(root);
        // Taps outside do not close it, while the back key still cancels because the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public static class LoadingDialogBuilder {
        private final Context context;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialog build() {
            // Each call returns a new dialog; nothing appears until show() is called on it.
            return new LoadingDialog(context);
        }
    }
}
