/*
 * Builds a plain Dialog in code and exposes chained setters over four TextViews: title, message,
 * and two buttons in a row beneath. Many methods are aliases that forward to one real setter
 * (setTitle, setMessage, setNegativeButton, setPositiveButton, show), so changing behaviour means
 * changing those. The title and both buttons start hidden and appear only when given text, while
 * the message view is always laid out. Nothing is shown until a show method runs.
 */
package com.alleno.txutils.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's prompt: a title, a message and up to two buttons (negative on the left, positive on
 * the right). A button without a listener dismisses the dialog; a listener decides itself.
 */
public class DialogBuilder {
    public interface DialogClickListener {
        void onClick(DialogBuilder dialog, View view);
    }

    private final Dialog dialog;
    private final TextView title;
    private final TextView message;
    private final TextView negative;
    private final TextView positive;

    public DialogBuilder(Context context) {
        dialog = new Dialog(context);
        // Sizes are converted from dp to pixels with the screen density: at density 3, the padding
        // is 48 px and the minimum width 840 px.
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth((int) (280 * dp));
        title = text(context, 18, Color.BLACK, pad);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        message = text(context, 15, Color.DKGRAY, pad);
        LinearLayout buttons = new LinearLayout(context);
        negative = text(context, 16, Color.GRAY, pad);
        // The same blue as the app's primary colour, #1E88E5.
        positive = text(context, 16, Color.rgb(0x1E, 0x88, 0xE5), pad);
        for (TextView button : new TextView[]{negative, positive}) {
            button.setGravity(Gravity.CENTER);
            button.setVisibility(View.GONE);
            // Width 0 with weight 1 splits the row evenly between visible buttons. A GONE button
            // takes no share, so a lone button fills the row.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(title);
        root.addView(message);
        root.addView(buttons);
        title.setVisibility(View.GONE);
        dialog.setContentView(root);
    }

    /**
     * Every view made here gets the same padding on all sides and a text size in sp, so it follows
     * the user's font scale.
     */
    private static TextView text(Context context, int sp, int color, int pad) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /**
     * with, create and build are equivalent; each returns a new, unshown dialog.
     */
    public static DialogBuilder with(Context context) {
        return new DialogBuilder(context);
    }

    public static DialogBuilder create(Context context) {
        return new DialogBuilder(context);
    }

    public static DialogBuilder build(Context context) {
        return new DialogBuilder(context);
    }

    public DialogBuilder setTitle(String text) {
        title.setText(text);
        // Null or empty text hides the title again, so a builder can drop a title set earlier.
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public DialogBuilder setTitleText(String text) {
        return setTitle(text);
    }

    public DialogBuilder title(String text) {
        return setTitle(text);
    }

    public DialogBuilder setMessage(CharSequence text) {
        // The message view stays visible even when empty, leaving a padded blank area.
        message.setText(text);
        return this;
    }

    public DialogBuilder setMessageText(CharSequence text) {
        return setMessage(text);
    }

    public DialogBuilder setContent(CharSequence text) {
        return setMessage(text);
    }

    public DialogBuilder setContentText(CharSequence text) {
        return setMessage(text);
    }

    public DialogBuilder message(CharSequence text) {
        return setMessage(text);
    }

    public DialogBuilder setMessageSize(int sp) {
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    /**
     * "left", "right" or "center" (the default is left).
     */
    public DialogBuilder setAlign(String align) {
        // START and END follow the layout direction, so in a right-to-left layout the default left
        // lands on the right side. Any other string, null included, gives START.
        message.setGravity("center".equals(align) ? Gravity.CENTER_HORIZONTAL
                : "right".equals(align) ? Gravity.END : Gravity.START);
        return this;
    }

    private DialogBuilder button(TextView button, String text, DialogClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Calling a button setter again replaces both the text and the listener on the same view.
        button.setOnClickListener(v -> {
            if (listener == null) {
                dismiss();
            } else {
                listener.onClick(this, v);
            }
        });
        return this;
    }

    public DialogBuilder setNegativeButton(String text, DialogClickListener listener) {
        return button(negative, text, listener);
    }

    public DialogBuilder setPositiveButton(String text, DialogClickListener listener) {
        return button(positive, text, listener);
    }

    public DialogBuilder negativeBtn(String text, DialogClickListener listener) {
        return setNegativeButton(text, listener);
    }

    public DialogBuilder positiveBtn(String text, DialogClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public DialogBuilder setCancelButton(String text, DialogClickListener listener) {
        return setNegativeButton(text, listener);
    }

    public DialogBuilder setOkButton(String text, DialogClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public DialogBuilder setRightButton(String text, DialogClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public DialogBuilder setNegativeButtonVisibility(int visibility) {
        // Can hide a button after its setter made it visible, or show one that has no text.
        negative.setVisibility(visibility);
        return this;
    }

    public DialogBuilder setLeftButtonVisibility(int visibility) {
        return setNegativeButtonVisibility(visibility);
    }

    /**
     * A colour such as "#FF0000"; an empty or unreadable one keeps the default.
     */
    public DialogBuilder setOkColor(String color) {
        return color(positive, color);
    }

    public DialogBuilder setCancelColor(String color) {
        return color(negative, color);
    }

    private DialogBuilder color(TextView button, String color) {
        try {
            // parseColor accepts #RRGGBB, #AARRGGBB and some colour names. It throws on anything
            // else, and the catch keeps the previous colour.
            button.setTextColor(Color.parseColor(color));
        } catch (RuntimeException ignored) {
        }
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        // Back presses and outside touches cancel the dialog only while this is true.
        return this;
    }

    public void show(boolean cancelable) {
        // The flag stays set on the dialog, so a later show() keeps it.
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void show() {
        // Uses whatever cancelable state was set before; a new Dialog starts cancelable.
        dialog.show();
    }

    public void showDialog() {
        dialog.show();
    }

    public void showDialog(boolean cancelable) {
        show(cancelable);
    }

    public void showDialogCancelable(boolean cancelable) {
        show(cancelable);
    }

    public void dismiss() {
        // Button handlers without a listener call this, and listeners may call it through the
        // builder they receive.
        dialog.dismiss();
    }
}
