/*
 * Builds a fragment's view and runs its setup once per view. onCreateView picks the content: a
 * binding root first, then the layout from getLayoutId, or the shared title layout when
 * hasTitleBar is true. onViewCreated resets the init flag, applies the title bar, and starts setup
 * at once for a fragment that is not lazy. onResume starts setup for a lazy fragment. Both paths
 * go through init, so setup runs once whichever comes first. onDestroyView releases the
 * subscriptions and the pending request tied to that view.
 */
package com.alleno.prototype.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.alleno.prototype.R;
import com.alleno.txutils.util.ToastHelper2;

import java.util.ArrayList;
import java.util.List;

import app.network.StopHandle;
import rx.Subscription;

/**
 * The app's fragment: its view comes from a binding or a layout, inside the title layout when it
 * has a title bar; initView, initClick and initData run once the view exists (a lazy fragment waits
 * until it first resumes). Rx subscriptions and the pending request end with the view.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Only the request held here when the view is destroyed gets stopped; nothing else in this
     * class sets it.
     */
    protected StopHandle pendingRequest;
    private final List<Subscription> subscriptions = new ArrayList<>();
    private View content;
    /**
     * Guards init so initView, initClick and initData run once per view; onViewCreated resets it,
     * so a recreated view is set up again.
     */
    private boolean initialized;

    public int getLayoutId() {
        return 0;
    }

    @Nullable
    protected ViewBinding inflateBinding(@Nullable ViewGroup container) {
        return null;
    }

    public boolean hasTitleBar() {
        return false;
    }

    public boolean isTitleBarVisible() {
        return true;
    }

    public boolean isHomePage() {
        return false;
    }

    public boolean isLazyLoad() {
        return true;
    }

    protected void setTitleView(View titleView) {
    }

    protected void initView() {
    }

    protected void initClick() {
    }

    protected void initData() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A binding root takes precedence, and getLayoutId is read only when inflateBinding gives
        // nothing.
        ViewBinding binding = inflateBinding(container);
        content = binding != null ? binding.getRoot() : null;
        // With a title bar the returned root is the title layout, and the binding content (null
        // when there is no binding) goes to setTitleView in onViewCreated.
        if (hasTitleBar()) {
            return inflater.inflate(R.layout.activity_root_title, container, false);
        }
        if (content == null && getLayoutId() != 0) {
            content = inflater.inflate(getLayoutId(), container, false);
        }
        return content;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialized = false;
        if (hasTitleBar()) {
            setTitleView(content);
            View titleBar = findView(R.id.rl_title);
            if (titleBar != null && !isTitleBarVisible()) {
                titleBar.setVisibility(View.GONE);
            }
        }
        // Example: a fragment that is not lazy runs init here; onResume then calls init again, and
        // the flag makes that second call do nothing.
        if (!isLazyLoad()) {
            init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    private void init() {
        if (!initialized) {
            initialized = true;
            initView();
            initClick();
            initData();
        }
    }

    /**
     * Returns null before onCreateView has returned a view or after the view is gone, so callers
     * of findView must allow for that.
     */
    public View findView(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    public void launchActivity(Class<?> activity) {
        startActivity(new Intent(getActivity(), activity));
    }

    public void launchIntent(Intent intent) {
        startActivity(intent);
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void showMessage(String message) {
        ToastHelper2.showShortToast(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        // Clearing the list means subscriptions added for the next view start from an empty list
        // and are never unsubscribed twice.
        subscriptions.clear();
        if (pendingRequest != null) {
            pendingRequest.stop();
        }
    }
}
