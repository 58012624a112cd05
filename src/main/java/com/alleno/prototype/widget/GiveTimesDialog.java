/*
 * Builds an AlertDialog around a number-only EditText preset to 1 and hooks its buttons itself, so
 * a bad count keeps the dialog open. The listener is read at tap time and hears of a cancel or of
 * a valid count.
 */
package com.alleno.prototype.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.alleno.txutils.util.ToastHelper2;

/**
 * Asks how many replies to give the patient (a whole number, at least 1).
 */
public class GiveTimesDialog {
    private final Activity activity;
    private GiveTimesListener listener;

    public interface GiveTimesListener {
        void onClickCancel(GiveTimesDialog dialog, View view);

        void onClickConfirm(GiveTimesDialog dialog, View view, int times);
    }

    public GiveTimesDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(GiveTimesListener listener) {
        this.listener = listener;
    }

    public void show() {
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText("1");
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("赠送回复次数").setView(input)
                .setNegativeButton("取消", null).setPositiveButton("赠送", null).show();
        // These listeners are set after show() because getButton returns the buttons only once the
        // dialog is shown. They replace the close-on-tap that the builder's null handlers would
        // give.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onClickCancel(this, v);
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String text = input.getText().toString();
            // Only one to four digits parse, so "12345" or an empty field give 0 and are refused.
            // "0" fails the check below too, so times is always 1 to 9999.
            int times = text.matches("\\d{1,4}") ? Integer.parseInt(text) : 0;
            if (times < 1) {
                ToastHelper2.showShortToast("请输入赠送次数");
                return;
            }
            dialog.dismiss();
            if (listener != null) listener.onClickConfirm(this, v, times);
        });
    }
}
