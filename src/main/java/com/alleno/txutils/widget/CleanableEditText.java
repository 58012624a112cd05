/*
 * Keeps a mutated close icon and shows it in the end compound-drawable slot whenever the text is
 * non-empty. A TextWatcher toggles it after each edit, and onTouchEvent treats a finger lifted
 * over that end strip as a tap on it.
 */
package com.alleno.txutils.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/** An input with a clear button at its end while it holds text. */
public class CleanableEditText extends AppCompatEditText {
    private final Drawable clear;

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mutate gives this view its own drawable state, so tinting it does not recolour the same
        // icon elsewhere.
        clear = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel).mutate();
        // Sized to 1.2 times the text size in pixels: a 42 px text size gives a 50 px square (50.4
        // truncated).
        int size = (int) (getTextSize() * 1.2f);
        clear.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClear(s.length() > 0);
            }
        });
        showClear(getText() != null && getText().length() > 0);
    }

    /**
     * Tints the clear button (e.g. red while the input is refused, transparent to hide it).
     */
    public void setClearDrawableColor(int color) {
        clear.setTint(color);
    }

    private void showClear(boolean show) {
        Drawable[] d = getCompoundDrawablesRelative();
        // Index 2 is the end slot; the start, top and bottom drawables are kept as they are.
        setCompoundDrawablesRelative(d[0], d[1], show ? clear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null
                && event.getX() >= getWidth() - getPaddingEnd() - clear.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
