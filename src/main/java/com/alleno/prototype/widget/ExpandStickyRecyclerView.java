/*
 * A RecyclerView that adds no behaviour of its own. Both constructors pass straight to
 * RecyclerView, and the second lets the view be inflated from a layout with its attributes.
 */
package com.alleno.prototype.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of the sticky-header pages (BaseStickListFragment), whose header view lies over it.
 */
public class ExpandStickyRecyclerView extends RecyclerView {
    public ExpandStickyRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ExpandStickyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
