/*
 * The popup is built in code from the type, and any type other than 1 gets the give-replies
 * wording. One action text view carries the click, while show and dismiss act on the wrapped
 * Dialog.
 */
package com.alleno.prototype.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alleno.prototype.R;

/**
 * The popup of a consultation that takes no more replies: type 1 offers to leave the patient a
 * word, type 2 to give the patient more replies.
 */
public class ConsultPopup {
    private final Dialog dialog;
    private final TextView action;

    public ConsultPopup(Activity activity, int type) {
        dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 32);
        TextView message = new TextView(activity);
        // Only type 1 is tested, so e.g. type 3 shows the same text as type 2.
        message.setText(type == 1 ? "本次咨询已结束，可以给患者留言" : "患者的回复次数已用完，可以赠送回复次数");
        root.addView(message);
        action = new TextView(activity);
        action.setText(type == 1 ? "去留言" : "赠送次数");
        action.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        action.setGravity(Gravity.END);
        action.setPadding(0, 32, 0, 0);
        root.addView(action);
        dialog.setContentView(root);
    }

    /**
     * Both setters set the listener of the same action view, so whichever is called last wins,
     * whatever the type.
     */
    public void setOnLeaveWordsClick(View.OnClickListener listener) {
        action.setOnClickListener(listener);
    }

    public void setOnGiveTimesClick(View.OnClickListener listener) {
        action.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
