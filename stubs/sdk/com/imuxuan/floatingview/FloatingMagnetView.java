/* Stand-in for imuxuan FloatingView (com.imuxuan.floatingview), which no registry serves: a draggable
   FrameLayout that snaps to the nearer side edge when released; a tap reports onClick. */
package com.imuxuan.floatingview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class FloatingMagnetView extends FrameLayout {
    private MagnetViewListener listener;
    private float downX, downY, startTx, startTy;
    private boolean dragging;

    public FloatingMagnetView(Context context) {
        super(context);
        setClickable(true);
        setOnClickListener(v -> {
            if (listener != null) listener.onClick(this);
        });
    }

    void setMagnetViewListener(MagnetViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                startTx = getTranslationX();
                startTy = getTranslationY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX, dy = ev.getRawY() - downY;
                if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) dragging = true;
                if (dragging) {
                    setTranslationX(startTx + dx);
                    setTranslationY(startTy + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) snapToEdge();
                else if (ev.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void snapToEdge() {
        View parent = (View) getParent();
        if (parent == null) return;
        float left = getLeft() + getTranslationX();
        boolean toLeft = left + getWidth() / 2f < parent.getWidth() / 2f;
        float target = toLeft ? 0 : parent.getWidth() - getWidth();
        animate().translationX(getTranslationX() + target - left).setDuration(200).start();
    }
}
