/*
 * Runs a one-page pull-to-refresh list. initView wires the XRecyclerView, its decoration, the
 * adapter over dataList and a refresh listener. initData triggers the first refresh. Each refresh
 * clears any header, cancels call, and asks loadData for the list with a ListCallback. That
 * callback turns the answer into rows with convertData and fills dataList in place, so the adapter
 * only needs notifying. A failed, empty or null answer instead leaves the list empty and adds a
 * single text header. Load-more is switched off.
 */
package com.alleno.prototype.common.base;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alleno.prototype.R;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseAdapter;
import app.network.StopHandle;

/**
 * A pull-to-refresh list of S answers shown as T rows: each refresh asks loadData for the whole list,
 * converts it and replaces the rows; an error or an empty answer shows a text header instead.
 */
public abstract class BaseNewRefreshListFragment<T, S> extends BaseLazyFragment implements BaseAdapter.OnItemClickListener {
    protected XRecyclerView recyclerView;
    protected FrameLayout contentContainer;
    protected BaseAdapter<T> adapter;
    protected List<T> dataList = new ArrayList<>();
    /**
     * Cancelled before each refresh and in onDestroyView when it is not null; this class never
     * assigns it.
     */
    protected StopHandle<HttpResultNew<List<S>>> call;

    public abstract void loadData(HttpCallback<HttpResultNew<List<S>>> callback);

    public abstract BaseAdapter<T> createAdapter();

    /**
     * May return null or an empty list; ListCallback treats either as no data.
     */
    public abstract List<T> convertData(List<S> data);

    public abstract RecyclerView.ItemDecoration createItemDecoration();

    /** Runs after new rows are shown; expandable lists open their groups here. */
    public void expandAll(BaseAdapter<T> baseAdapter) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_refresh;
    }

    @Override
    public void initView() {
        recyclerView = (XRecyclerView) findView(R.id.xrv);
        contentContainer = (FrameLayout) findView(R.id.fl_base_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView.ItemDecoration decoration = createItemDecoration();
        if (decoration != null) recyclerView.addItemDecoration(decoration);
        // Only pull-to-refresh is active, so the empty onLoadMore is never relied on.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Dropping the old no-data or error header first keeps it from staying above the
                // next answer's rows.
                recyclerView.removeAllHeaderView();
                if (call != null) call.cancel();
                loadData(new ListCallback());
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
        // The first load goes through the same onRefresh path as a user pull, so the header
        // clearing and cancelling apply to it too.
        recyclerView.refresh();
    }

    /** A centred line of text, for an empty or failed list. */
    protected View createTextHeader(String text) {
        // Inflated against the list's parent only for layout params and not attached; the caller
        // adds it as a header.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tx_error_view, (ViewGroup) recyclerView.getParent(), false);
        TextView textView = view.findViewById(R.id.tv_error);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setBackgroundColor(Color.WHITE);
        textView.setText(text);
        return view;
    }

    protected void startIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        if (call != null) call.cancel();
        super.onDestroyView();
    }

    private class ListCallback extends HttpCallback<HttpResultNew<List<S>>> {
        @Override
        public void onSuccess(HttpResultNew<List<S>> result) {
            if (recyclerView == null) return;
            // A non-zero code is routed to onError. Example: code 500 with message m becomes
            // TxException(500, m), and its detail message is shown as the header.
            if (result.getCode() != 0) {
                onError(new TxException(result.getCode(), result.getMessage()));
                return;
            }
            // Old rows are cleared before any outcome, so a no-data answer never leaves stale rows
            // behind.
            dataList.clear();
            List<T> rows = result.getData() == null ? null : convertData(result.getData());
            // Three cases give the no-data header: null data (rows is null), data that converts to
            // nothing, or an empty raw list. Example: 3 items that convertData reduces to 0 rows.
            if (rows == null || rows.isEmpty() || result.getData().isEmpty()) {
                adapter.notifyDataSetChanged();
                recyclerView.addSingleHeaderView(createTextHeader(getString(R.string.no_data)));
                return;
            }
            dataList.addAll(rows);
            adapter.notifyDataSetChanged();
            // Called only once rows are shown, never for the empty or error cases.
            expandAll(adapter);
        }

        @Override
        public void onError(TxException e) {
            if (recyclerView == null) return;
            dataList.clear();
            adapter.notifyDataSetChanged();
            recyclerView.addSingleHeaderView(createTextHeader(e.getDetailMessage()));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Stops the pull indicator whichever way the request ended.
            if (recyclerView != null) recyclerView.refreshComplete();
        }
    }
}
