/*
 * The constructor builds the dialog in code, with one check box per device in list order. The
 * setters then fill in the title, message and buttons, and getSelected maps checked boxes back to
 * devices by position. The caller decides when to show it and whether it may be cancelled.
 */
package com.alleno.prototype.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alleno.txutils.network.model.BindDeviceBean;

import java.util.ArrayList;
import java.util.List;

/** Asks which of the bound devices to unbind: a title, a message, one check box per device and two buttons. */
public class DeviceSelectDialog {
    public interface OnClickListener {
        void onClick(DeviceSelectDialog dialog, View view);
    }

    public interface OnSelectListener {
        void onSelect(DeviceSelectDialog dialog, View view, List<BindDeviceBean> selected);
    }

    private final Dialog dialog;
    private final TextView title;
    private final TextView message;
    private final TextView negative;
    private final TextView positive;
    private final List<CheckBox> boxes = new ArrayList<>();
    private final List<BindDeviceBean> devices;

    public DeviceSelectDialog(Activity activity, List<BindDeviceBean> devices) {
        // A null list is treated as empty, giving a dialog with no check boxes; a given list is
        // kept as it is, not copied.
        this.devices = devices == null ? new ArrayList<>() : devices;
        dialog = new Dialog(activity);
        // This is 16dp converted to pixels for this screen, e.g. 32 at a density of 2.0; the check
        // boxes use half of it vertically.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        title = text(activity, 18, pad);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        message = text(activity, 15, pad);
        // Hidden until setMessageText supplies a message.
        message.setVisibility(View.GONE);
        root.addView(title);
        root.addView(message);
        for (BindDeviceBean device : this.devices) {
            CheckBox box = new CheckBox(activity);
            // An empty name falls back to the device id, and a version is added in full-width
            // brackets; e.g. name A with version 2 reads A（2）.
            String name = TextUtils.isEmpty(device.getDevice_name()) ? device.getDevice_id() : device.getDevice_name();
            box.setText(TextUtils.isEmpty(device.getDevice_version()) ? name : name + "（" + device.getDevice_version() + "）");
            box.setPadding(pad, pad / 2, pad, pad / 2);
            // boxes and devices share indices, which getSelected relies on.
            boxes.add(box);
            root.addView(box);
        }
        LinearLayout buttons = new LinearLayout(activity);
        negative = text(activity, 16, pad);
        positive = text(activity, 16, pad);
        positive.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
        for (TextView button : new TextView[]{negative, positive}) {
            button.setGravity(Gravity.CENTER);
            // Both buttons start hidden; with equal weights, one shown button fills the row and
            // two share it evenly.
            button.setVisibility(View.GONE);
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        dialog.setContentView(root);
    }

    private static TextView text(Activity activity, int sp, int pad) {
        TextView view = new TextView(activity);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.DKGRAY);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setMessageText(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    /** A null listener just closes the dialog. */
    public void setNegativeButton(String text, OnClickListener listener) {
        negative.setText(text);
        negative.setVisibility(View.VISIBLE);
        negative.setOnClickListener(v -> {
            // A listener that is given must dismiss the dialog itself if it wants it closed.
            if (listener == null) dismiss();
            else listener.onClick(this, v);
        });
    }

    /** The listener gets the checked devices and decides itself whether to close. */
    public void setPositiveButton(String text, OnSelectListener listener) {
        positive.setText(text);
        positive.setVisibility(View.VISIBLE);
        // The selection is read at tap time, so it reflects the boxes' state at that moment.
        positive.setOnClickListener(v -> listener.onSelect(this, v, getSelected()));
    }

    public List<BindDeviceBean> getSelected() {
        // A new list on each call, in device order; it is empty when nothing is checked.
        List<BindDeviceBean> selected = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) selected.add(devices.get(i));
        }
        return selected;
    }

    public void showDialogCancelable(boolean cancelable) {
        // With cancelable false, neither the back key nor a touch outside closes the dialog.
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
