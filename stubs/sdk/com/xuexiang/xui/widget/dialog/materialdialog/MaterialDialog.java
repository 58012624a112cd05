/* Stand-in for XUI's MaterialDialog (com.xuexiang.xui), which no registry serves: an android.app.AlertDialog
   with title, content, up to three buttons and an optional ProgressBar, built in code. */
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A plain object that wraps an android.app.AlertDialog, not a Dialog itself. The library's
 * MaterialDialog is a Dialog subclass, so this stub cannot be passed where a Dialog is expected.
 */
public class MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final AlertDialog dialog;
    private final ProgressBar progressBar;

    private MaterialDialog(Builder b) {
        Context ctx = b.context;
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, ctx.getResources().getDisplayMetrics());
        AlertDialog.Builder ab = new AlertDialog.Builder(ctx).setCancelable(b.cancelable);
        if (b.title != null) {
            TextView title = new TextView(ctx);
            title.setText(b.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setGravity(b.titleGravity.gravity);
            if (b.titleColor != null) title.setTextColor(b.titleColor);
            title.setPadding(pad, pad, pad, 0);
            ab.setCustomTitle(title);
        }
        if (b.content != null) ab.setMessage(b.content);
        if (b.progressMax >= 0) {
            progressBar = b.indeterminate && !b.horizontal
                    ? new ProgressBar(ctx)
                    : new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(b.indeterminate);
            progressBar.setMax(b.progressMax);
            FrameLayout box = new FrameLayout(ctx);
            box.setPadding(pad, pad / 2, pad, pad / 2);
            box.addView(progressBar);
            ab.setView(box);
        } else {
            progressBar = null;
        }
        // Click listeners are set in show(b), so that autoDismiss(false) can keep the dialog open.
        if (b.positiveText != null) ab.setPositiveButton(b.positiveText, null);
        if (b.negativeText != null) ab.setNegativeButton(b.negativeText, null);
        if (b.neutralText != null) ab.setNeutralButton(b.neutralText, null);
        dialog = ab.create();
        if (b.canceledOnTouchOutside != null) dialog.setCanceledOnTouchOutside(b.canceledOnTouchOutside);
    }

    private void show(Builder b) {
        dialog.show();
        hook(DialogInterface.BUTTON_POSITIVE, DialogAction.POSITIVE, b.onPositive, b.autoDismiss);
        hook(DialogInterface.BUTTON_NEGATIVE, DialogAction.NEGATIVE, b.onNegative, b.autoDismiss);
        hook(DialogInterface.BUTTON_NEUTRAL, DialogAction.NEUTRAL, b.onNeutral, b.autoDismiss);
    }

    private void hook(int which, DialogAction action, SingleButtonCallback callback, boolean autoDismiss) {
        Button button = dialog.getButton(which);
        if (button == null) return;
        button.setOnClickListener(v -> {
            if (callback != null) callback.onClick(this, action);
            if (autoDismiss) dismiss();
        });
    }

    public void setProgress(int progress) {
        if (progressBar != null) progressBar.setProgress(progress);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positiveText, negativeText, neutralText;
        private GravityEnum titleGravity = GravityEnum.START;
        private Integer titleColor;
        private SingleButtonCallback onPositive, onNegative, onNeutral;
        private boolean autoDismiss = true, cancelable = true, indeterminate, horizontal;
        private Boolean canceledOnTouchOutside;
        private int progressMax = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder titleGravity(GravityEnum gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            this.titleColor = context.getColor(colorRes);
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            this.indeterminate = indeterminate;
            this.progressMax = max;
            return this;
        }

        public Builder progressIndeterminateStyle(boolean horizontal) {
            this.horizontal = horizontal;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog d = new MaterialDialog(this);
            d.show(this);
            return d;
        }
    }
}
