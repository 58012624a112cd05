/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which no registry serves:
   a RecyclerView adapter over a caller-owned list, with item click listeners and expandable items. */
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected List<T> mData;
    private final int layoutResId;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    /** The layout inflated for a row of viewType. */
    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    @Override
    public int getItemCount() {
        // Only the list's size is counted. The public adapter also counts header, footer, empty
        // and load-more views.
        return mData.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** This stand-in has no header views of its own. */
    public int getHeaderLayoutCount() {
        return 0;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        // The public 2.x adapter also keeps the RecyclerView and throws if bound twice; this one
        // only sets itself as the adapter.
        recyclerView.setAdapter(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /** Inserts the sub-items of the expandable item at position below it; returns how many were inserted. */
    public int expand(int position) {
        position -= getHeaderLayoutCount();
        if (!(getItem(position) instanceof AbstractExpandableItem)) return 0;
        @SuppressWarnings("unchecked")
        AbstractExpandableItem<T> item = (AbstractExpandableItem<T>) getItem(position);
        List<T> subs = item.getSubItems();
        int count = 0;
        if (!item.isExpanded() && subs != null) {
            mData.addAll(position + 1, subs);
            count = subs.size();
        }
        item.setExpanded(true);
        int at = position + getHeaderLayoutCount();
        notifyItemChanged(at);
        if (count > 0) notifyItemRangeInserted(at + 1, count);
        return count;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        // A plain BaseViewHolder is always created here. The public adapter instantiates the K
        // subclass by reflection.
        K holder = (K) new BaseViewHolder(view);
        view.setOnClickListener(v -> {
            int p = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && p != RecyclerView.NO_POSITION)
                onItemClickListener.onItemClick(this, v, p - getHeaderLayoutCount());
        });
        view.setOnLongClickListener(v -> {
            int p = holder.getBindingAdapterPosition();
            return onItemLongClickListener != null && p != RecyclerView.NO_POSITION
                    && onItemLongClickListener.onItemLongClick(this, v, p - getHeaderLayoutCount());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        convert(holder, getItem(position));
    }
}
