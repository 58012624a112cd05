/*
 * onCreateView hands the fragment the view a subclass builds in createView, unchanged.
 * onViewCreated then calls the startCountdown hook, which is empty by default. show(boolean) sets
 * cancelability before attaching the dialog to the top activity's fragment manager.
 */
package app.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * A dialog shown over the top screen: subclasses build its view, and may start a countdown once it shows.
 */
public abstract class BaseDialog extends DialogFragment {

    protected abstract View createView();

    protected void startCountdown() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so a countdown may touch views made in createView.
        startCountdown();
    }

    public void show(boolean cancelable) {
        setCancelable(cancelable);
        // When the top activity is missing or is not a FragmentActivity, nothing is shown and no
        // error is raised.
        Activity top = ActivityUtils.getTopActivity();
        if (top instanceof FragmentActivity) {
            // The simple class name is the fragment tag, so dialogs of one class share a tag.
            show(((FragmentActivity) top).getSupportFragmentManager(), getClass().getSimpleName());
        }
    }
}
