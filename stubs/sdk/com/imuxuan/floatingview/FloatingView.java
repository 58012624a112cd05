/* Stand-in for imuxuan FloatingView (com.imuxuan.floatingview), which no registry serves: one floating
   magnet view, shown in the content FrameLayout of the attached activity while added. */
package com.imuxuan.floatingview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatingView {
    private static final FloatingView INSTANCE = new FloatingView();

    private FloatingMagnetView view;
    private FrameLayout container;
    private boolean added;
    private int layoutRes;
    private ViewGroup.LayoutParams params;
    private MagnetViewListener listener;

    public static FloatingView get() {
        return INSTANCE;
    }

    public FloatingView customView(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public FloatingView add() {
        added = true;
        show();
        return this;
    }

    public FloatingView remove() {
        added = false;
        FloatingMagnetView v = view;
        if (v == null) return this;
        view = null;
        if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
        if (listener != null) listener.onRemove(v);
        return this;
    }

    public FloatingView listener(MagnetViewListener listener) {
        this.listener = listener;
        if (view != null) view.setMagnetViewListener(listener);
        return this;
    }

    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        this.params = params;
        if (view != null) view.setLayoutParams(params);
        return this;
    }

    public FloatingView attach(Activity activity) {
        container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        show();
        return this;
    }

    /** Creates the view when first needed and moves it into the current container. */
    private void show() {
        if (!added || container == null) return;
        if (view == null) {
            view = new FloatingMagnetView(container.getContext());
            if (layoutRes != 0) LayoutInflater.from(container.getContext()).inflate(layoutRes, view, true);
            view.setMagnetViewListener(listener);
        }
        if (view.getParent() == container) return;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        ViewGroup.LayoutParams lp = params != null ? params
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(view, lp);
    }
}
