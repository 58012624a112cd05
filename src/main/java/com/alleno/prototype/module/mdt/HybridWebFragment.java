/*
 * Hosts the same WebPageViews page as MDTWebActivity inside a fragment, so a host screen can reach
 * its WebView and trigger reload, menu and back actions. The page is rebuilt with each view and
 * torn down in onDestroyView. After that, every public method does nothing or returns null or
 * false.
 */
package com.alleno.prototype.module.mdt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alleno.prototype.R;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;

/**
 * A web page with the native bridge inside another screen (a Home tab, a chat's patient tabs).
 */
public class HybridWebFragment extends Fragment {
    private WebPageViews views;

    public static HybridWebFragment newInstance(HybridActivityParams params) {
        Bundle args = new Bundle();
        // The same key MDTWebActivity uses for its extra.
        args.putSerializable("activity_params", params);
        HybridWebFragment fragment = new HybridWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        View root = inflater.inflate(R.layout.layout_hybrid_web, container, false);
        views = new WebPageViews(requireActivity(), root,
                (HybridActivityParams) requireArguments().getSerializable("activity_params"));
        return root;
    }

    @Override
    public void onDestroyView() {
        views.webView.destroy();
        // Cleared after destroying, so the null checks below stop calls into a destroyed WebView.
        views = null;
        super.onDestroyView();
    }

    /** The page's WebView; null while the view is not built. */
    public WebView getBridgeView() {
        return views == null ? null : views.webView;
    }

    public void reloadPage() {
        if (views != null) {
            views.webView.reload();
        }
    }

    /** The host's own button stands for the page's first right-hand menu. */
    public void confirmOptionMenuClick() {
        if (views != null) {
            views.menuClick(0);
        }
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean goBackIfPossible() {
        return views != null && views.goBack();
    }
}
