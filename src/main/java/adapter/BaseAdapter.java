/*
 * Subclasses pick a single row layout in the constructor, or register one layout per type with
 * addItemType. The type registry then drives both getItemViewType and getLayoutId, and it also
 * decides between the two. Clicks reach the app's own listener interface.
 */
package adapter;

import android.util.SparseIntArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * The app's list adapter over BRVAH: one row layout, or one layout per item type (addItemType) for
 * MultiItemEntity rows; a click reports the row's position in the list it was given.
 */
public abstract class BaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(BaseAdapter adapter, View view, int position);
    }

    /**
     * Maps each item type to its layout resource, and stays empty in single-layout mode.
     */
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /** For rows of several types: give each type's layout with addItemType. */
    public BaseAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // An empty map means no types were registered, so the base class's single layout serves
        // every view type.
        return layouts.size() == 0 ? super.getLayoutId(viewType) : layouts.get(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        // Rows that are not MultiItemEntity get type 0, and so does every row while no type is
        // registered.
        return layouts.size() > 0 && item instanceof MultiItemEntity ? ((MultiItemEntity) item).getItemType() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // A null listener clears the base listener. Otherwise the lambda drops the base adapter
        // argument and passes this adapter instead.
        setOnItemClickListener(listener == null ? null
                : (BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> listener.onItemClick(this, view, position));
    }
}
