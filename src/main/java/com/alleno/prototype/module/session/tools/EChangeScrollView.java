/*
 * Lists join through setListView. On each touch the parent would intercept, it checks them in
 * order and declines when the touch point lies within a list's visible rectangle and that list can
 * still move up or down.
 */
package com.alleno.prototype.module.session.tools;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll view holding lists of its own: a touch that starts on a list that can still scroll is
 * left to the list.
 */
public class EChangeScrollView extends ScrollView {
    private final List<RecyclerView> lists = new ArrayList<>();

    public EChangeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(RecyclerView list) {
        lists.add(list);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        for (RecyclerView list : lists) {
            Rect r = new Rect();
            // Returning false keeps the scroll view from taking the gesture, so it carries on to
            // the list. A list that cannot scroll either way leaves normal scrolling in place.
            if (list.getGlobalVisibleRect(r) && r.contains((int) ev.getRawX(), (int) ev.getRawY())
                    && (list.canScrollVertically(1) || list.canScrollVertically(-1))) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
