/*
 * Type parameters connect the steps: requestData answers with server items of type S, convertData
 * turns them into rows of type T, and the adapter from createAdapter holds those rows.
 */
package contract;

import androidx.recyclerview.widget.RecyclerView;

import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.network.model.HttpResultNew;

import java.util.List;

import adapter.BaseAdapter;

/** What a refresh list supplies: its request, its adapter, the conversion of answers to rows, its divider. */
public interface RefreshListProvider<T, S> {
    void requestData(HttpCallback<HttpResultNew<List<S>>> callback);

    BaseAdapter<T> createAdapter();

    List<T> convertData(List<S> data);

    RecyclerView.ItemDecoration createItemDecoration();
}
