/*
 * Runs a titled list with optional paging. initView builds the XRecyclerView and adapter over
 * mList and turns load-more on only when isPaged. A refresh sets page to 1 and a load-more
 * advances it, and both call load. load cancels mCall and asks requestList for the current page.
 * Its callback replaces mList on page 1 and appends on later pages. A failed first page shows an
 * error header. A failed later page is toasted and the page number steps back. onFinish ends both
 * indicators.
 */
package com.alleno.prototype.common.base;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * A titled pull-to-refresh list. A paged list (isPaged) asks requestList for page 1 on refresh and for
 * the next page at the bottom, until a page comes back shorter than PAGE_SIZE.
 */
public abstract class BaseNewRefreshListTitleActivity<T, S> extends BaseTitleActivity implements BaseAdapter.OnItemClickListener {
    public static final int PAGE_SIZE = 20;
    protected XRecyclerView mRefreshLayout;
    protected BaseAdapter<T> mAdapter;
    protected List<T> mList = new ArrayList<>();
    /**
     * One-based page number read by requestList implementations; it is reset on refresh, advanced
     * before load-more, and stepped back when a later page fails.
     */
    protected int page = 1;

    public abstract void requestList(HttpCallback<HttpResultNew<List<S>>> callback);

    public abstract BaseAdapter<T> createAdapter();

    public abstract RecyclerView.ItemDecoration getItemDecoration();

    /** Rows kept from an answer; all of them unless a list drops some. */
    public List<T> filterValidDevices(List<T> list) {
        return list;
    }

    protected boolean isPaged() {
        return false;
    }

    @Override
    public int getViewByXml() {
        return R.layout.fragment_base_refresh;
    }

    @Override
    public void initView() {
        mRefreshLayout = findViewById(R.id.xrv);
        mRefreshLayout.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemDecoration decoration = getItemDecoration();
        if (decoration != null) mRefreshLayout.addItemDecoration(decoration);
        // Load-more is on only for paged lists, so a list that is not paged always works on page
        // 1.
        mRefreshLayout.setLoadingMoreEnabled(isPaged());
        mRefreshLayout.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                load();
            }

            @Override
            public void onLoadMore() {
                page++;
                load();
            }
        });
        mAdapter = createAdapter();
        mAdapter.setOnItemClickListener(this);
        mRefreshLayout.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        mRefreshLayout.refresh();
    }

    private void load() {
        // The shown subclass stores its request in mCall inside requestList, so an earlier request
        // still in flight is cancelled here before the next starts.
        if (mCall != null) mCall.cancel();
        requestList(new HttpCallback<HttpResultNew<List<S>>>() {
            @Override
            public void onSuccess(HttpResultNew<List<S>> result) {
                if (result.getCode() != 0) {
                    onError(new TxException(result.getCode(), result.getMessage()));
                    return;
                }
                // A null list counts as empty, so page 1 shows the no-data header and a paged list
                // stops.
                List<S> data = result.getData() == null ? new ArrayList<>() : result.getData();
                // Page 1 replaces the rows and removes any old header; later pages append to the
                // rows already shown.
                if (page == 1) {
                    mRefreshLayout.removeAllHeaderView();
                    mList.clear();
                }
                // Items are added as rows without conversion, so S items must be usable as T; the
                // shown subclass uses one type for both.
                mList.addAll(filterValidDevices((List<T>) data));
                mAdapter.notifyDataSetChanged();
                if (mList.isEmpty()) mRefreshLayout.addSingleHeaderView(textHeader(getString(R.string.no_data)));
                // Uses the raw page size before filtering. Example: a page of 12 is under 20, so
                // load-more stops; a full page of 20 keeps it on, even if the next page then comes
                // back empty.
                if (isPaged()) mRefreshLayout.setNoMore(data.size() < PAGE_SIZE);
            }

            @Override
            public void onError(TxException e) {
                // Example: page 2 fails, so page drops back to 1; rows stay and the next load-more
                // asks for page 2 again.
                if (page > 1) {
                    page--;
                    toast(e.getDetailMessage());
                    return;
                }
                // Only a first-page failure clears the list and shows the error as a header.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.addSingleHeaderView(textHeader(e.getDetailMessage()));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both indicators are ended because either a pull or a load-more may have started
                // this request.
                mRefreshLayout.refreshComplete();
                mRefreshLayout.loadMoreComplete();
            }
        });
    }

    /**
     * Inflated against the list's parent for layout params and not attached; the caller adds it as
     * the single header.
     */
    private View textHeader(String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.tx_error_view, (ViewGroup) mRefreshLayout.getParent(), false);
        TextView textView = view.findViewById(R.id.tv_error);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setBackgroundColor(Color.WHITE);
        textView.setText(text);
        return view;
    }
}
