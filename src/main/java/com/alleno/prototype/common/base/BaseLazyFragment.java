/*
 * Keeps the created view in rootView, then hands off to BaseFragment's lazy setup on first resume.
 */
package com.alleno.prototype.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A fragment that sets up its content when it first shows, with its root view at hand.
 */
public abstract class BaseLazyFragment extends BaseFragment {
    protected View rootView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Assigned before super so that setup, even when it runs inside super for a fragment that
        // is not lazy, already sees rootView.
        rootView = view;
        super.onViewCreated(view, savedInstanceState);
    }
}
