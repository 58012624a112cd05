/*
 * It only passes its arguments to BottomListAdaper, so rows bind exactly the same way.
 */
package com.alleno.prototype.widget.popupwindows;

import java.util.List;

/**
 * The user's own phrases in the chat's phrase panel (a long press deletes one).
 */
public class BottomListAdapterCustomize extends BottomListAdaper {

    public BottomListAdapterCustomize(int layoutResId, List<CharSequence> data) {
        super(layoutResId, data);
    }
}
