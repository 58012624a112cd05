/*
 * Builds the menu in code: the constructor makes one TextView row per ActionItem inside a vertical
 * white LinearLayout that serves as the popup's content, and showPopupWindow drops it below an
 * anchor. Each row's click handler closes the popup and passes the row's index to the listener.
 */
package com.alleno.txutils.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A drop-down menu of actions (icon and title) under a view; a tap closes it and tells the
 * listener which item it was.
 */
public class ActionPopupMenu extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** One action; tag tells the listener which one it is. */
    public static class ActionItem {
        public final int iconRes;
        public final String title;
        public final String tag;

        public ActionItem(int iconRes, String title, String tag) {
            this.iconRes = iconRes;
            this.title = title;
            this.tag = tag;
        }
    }

    public ActionPopupMenu(Activity activity, List<ActionItem> items, OnItemClickListener listener) {
        // The last argument makes the popup focusable, so it takes key events and the back key
        // closes it.
        super(new LinearLayout(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout list = (LinearLayout) getContentView();
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // A background drawable is set so that touches outside can dismiss the popup; it is
        // transparent so the white list shows through.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local for the click lambda. The listener gets this index, so it
            // looks up items.get(position).tag itself.
            final int position = i;
            TextView row = new TextView(activity);
            row.setText(items.get(i).title);
            row.setCompoundDrawablesWithIntrinsicBounds(items.get(i).iconRes, 0, 0, 0);
            row.setCompoundDrawablePadding(16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Padding and the drawable gap are raw pixels, not dp.
            row.setPadding(32, 24, 48, 24);
            row.setOnClickListener(v -> {
                dismiss();
                listener.onItemClick(v, position);
            });
            list.addView(row);
        }
    }

    public void showPopupWindow(View anchor) {
        // Zero offsets place the menu directly beneath the anchor, start edges aligned.
        showAsDropDown(anchor, 0, 0);
    }
}
