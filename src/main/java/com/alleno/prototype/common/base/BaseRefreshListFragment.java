/*
 * Shows a pull-to-refresh list of T rows built from a server response carrying a list of S values.
 * initView wires the XRecyclerView, its refresh listener and the adapter, and initData then starts
 * a refresh. The refresh listener clears old header views and calls loadData, which passes a
 * callback to requestData. On success that callback converts the payload with convertData into
 * items, or shows an error or no-data header in place of rows, and on finish it stops the refresh
 * indicator. createAdapter, createItemDecoration, requestData and convertData are not implemented
 * in this class.
 */
package com.alleno.prototype.common.base;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alleno.prototype.R;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import contract.RefreshListProvider;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseAdapter;
import app.network.StopHandle;

/**
 * 下拉刷新列表fragment
 */
public abstract class BaseRefreshListFragment<T, S> extends BaseLazyFragment implements RefreshListProvider<T, S>, BaseAdapter.OnItemClickListener {

    protected XRecyclerView recyclerView;
    protected BaseAdapter adapter;
    /**
     * Cleared on every success or error result and refilled only from a non-empty list returned by
     * convertData.
     */
    protected List<T> items = new ArrayList<>();
    protected StopHandle<HttpResultNew<List<S>>> request;
    protected FrameLayout refreshContainer;
    /**
     * Holds the callback that the most recent loadData call passed to requestData; it is replaced
     * on each refresh.
     */
    protected HttpCallback<HttpResultNew<List<S>>> dataCallback;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_refresh;
    }

    @Override
    public void initView() {
        recyclerView = (XRecyclerView) findView(R.id.xrv);
        refreshContainer = (FrameLayout) findView(R.id.fl_base_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A null decoration is allowed and is simply skipped.
        if (createItemDecoration() != null) {
            recyclerView.addItemDecoration(createItemDecoration());
        }
        recyclerView.setRefreshProgressStyle(7);
        // Only pull-to-refresh is used and paging is off, which is why onLoadMore does nothing.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Drops any error or no-data header left by the previous load, so new results do
                // not appear under a stale message.
                recyclerView.removeAllHeaderView();
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        adapter = createAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Requires initView to have run first; XRecyclerView.refresh shows the refresh header and
        // calls the listener's onRefresh, which starts loadData.
        recyclerView.refresh();
    }

    protected void loadData() {

        requestData(
                dataCallback = new HttpCallback<HttpResultNew<List<S>>>() {
                    @Override
                    public void onSuccess(HttpResultNew<List<S>> hrn) {
                        onPrepareList(adapter, recyclerView);
                        items.clear();
                        if (recyclerView == null) return;
                        // A non-zero code counts as a failure. For example, code 500 with message
                        // "busy" is routed to onError as TxException(500, "busy"), so the list
                        // stays empty, "busy" becomes the header view and onDataBound is skipped.
                        if (hrn.getCode() != 0) {
                            onError(new TxException(hrn.getCode(), hrn.getMessage()));
                            return;
                        } else {
                            //得到List
                            List<T> list = convertData(hrn.getData());
                            // 为空显示出错误页面，否则显示列表
                            if (list == null || list.size() == 0) {
                                // A null or empty converted list is not treated as an error; the
                                // no_data string is shown as the header instead of rows.
                                recyclerView.addSingleHeaderView(createErrorView(getResources().getString(R.string.no_data)));
                            } else {
                                items.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Reached only for code 0, whether or not the list had rows.
                        onDataBound(adapter);
                    }


                    @Override
                    public void onError(TxException e) {
                        items.clear();
                        if (recyclerView != null)
                            recyclerView.addSingleHeaderView(createErrorView(e.getMessage()));
                    }

                    @Override
                    public void onFinish() {
                        // Stops the pull-to-refresh animation once the request is over.
                        super.onFinish();
                        if (recyclerView != null)
                            recyclerView.refreshComplete();
                    }
                }
        );
    }

    protected View createErrorView(String desc) {
        // Returns null once the list view is gone, so callers must accept a null view.
        if (recyclerView == null) return null;
        // The list's parent is passed only so the inflated root gets layout params; attachToRoot
        // is false, so the caller decides where the view goes.
        View errorView = LayoutInflater.from(getActivity()).inflate(R.layout.tx_error_view, (ViewGroup) recyclerView.getParent(), false);
        TextView textView = (TextView) errorView.findViewById(R.id.tv_error);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setBackgroundColor(Color.WHITE);
        textView.setText(desc);
        return errorView;
    }

    /**
     * Hook run after a code-0 result has been applied; it does nothing by default.
     */
    public void onDataBound(BaseAdapter<T> adapter) {
    }

    /**
     * Hook run first on every successful response, before items is cleared.
     */
    public void onPrepareList(BaseAdapter<T> mAdapter, XRecyclerView mRecyclerView) {

    }

    /**
     * Re-declared abstract so each subclass must handle row taps from the adapter.
     */
    @Override
    public abstract void onItemClick(BaseAdapter adapter, View view, int position);
}
