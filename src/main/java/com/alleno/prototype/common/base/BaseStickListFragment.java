/*
 * Shows a list with a floating sticky view that sits in a FrameLayout over an
 * ExpandStickyRecyclerView. initView inflates the subclass's sticky layout into the container,
 * lets the subclass set it up and hides it. It then attaches the decoration, the layout manager
 * and the multi-item adapter. initData hands the adapter and the list to the onLoadData hook. Row
 * taps arrive through BaseQuickAdapter.OnItemClickListener, whose handler this class leaves to
 * subclasses.
 */
package com.alleno.prototype.common.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alleno.prototype.R;
import com.alleno.prototype.widget.ExpandStickyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮头部列表fragment
 */
public abstract class BaseStickListFragment<T extends MultiItemEntity, S> extends BaseLazyFragment implements BaseQuickAdapter.OnItemClickListener {

    ExpandStickyRecyclerView stickyRecyclerView;
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;
    protected List<T> items = new ArrayList<>();
    FrameLayout expandContainer;
    private View stickView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_sticklist_title;
    }

    @Override
    public void initView() {
        expandContainer = (FrameLayout) rootView.findViewById(R.id.fl_expand_list);
        stickyRecyclerView = (ExpandStickyRecyclerView) rootView.findViewById(R.id.expand_sticky_rv);
        // Inflated without a parent, so its size comes only from the MATCH_PARENT by WRAP_CONTENT
        // params passed to addView below.
        stickView = LayoutInflater.from(getActivity()).inflate(getStickLayoutId(), null);
        expandContainer.addView(stickView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initStickView(stickView);
        // Hidden after setup; nothing in this class makes it visible again.
        stickView.setVisibility(View.GONE);
        // getItemDecoration may return null to skip decoration.
        if (getItemDecoration() != null) {
            stickyRecyclerView.addItemDecoration(getItemDecoration());
        }
        stickyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = createAdapter();
        adapter.setOnItemClickListener(this);
        stickyRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Loading is left entirely to onLoadData, whose default does nothing, so no data appears
        // unless a subclass overrides it.
        onLoadData(adapter, stickyRecyclerView);
        afterLoadData();
    }

    public abstract void initStickView(View stickView);

    public abstract int getStickLayoutId();

    public abstract RecyclerView.ItemDecoration getItemDecoration();

    /**
     * Returns the multi-item adapter type, which is stored in the more general BaseQuickAdapter
     * field.
     */
    public abstract BaseMultiItemQuickAdapter<T, BaseViewHolder> createAdapter();


    private void afterLoadData() {

    }

    public void onLoadData(BaseQuickAdapter<T, BaseViewHolder> baseQuickAdapter, RecyclerView recyclerView) {
    }


}
