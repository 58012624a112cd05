/*
 * Shows temporary orders in the same row layout as the long list, binding each through
 * LongAdviceAdapter.bind with only the start time.
 */
package advice;

import android.app.Activity;

import com.alleno.prototype.R;
import com.alleno.prototype.module.doctor_advice.model.DoctorOrderResult;
import com.alleno.prototype.module.doctor_advice.model.LongAdviceBean;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import adapter.BaseAdapter;

/** Temporary doctor's orders, each with the time it was given. */
public class ShortAdviceAdapter extends BaseAdapter<MultiItemEntity> {
    public ShortAdviceAdapter(Activity activity, List<MultiItemEntity> data, XRecyclerView recyclerView) {
        super(R.layout.item_list_advice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Every item must be a LongAdviceBean, or this cast throws.
        DoctorOrderResult order = ((LongAdviceBean) item).getOrder();
        // Passes the start time unchanged, so no end time is ever appended, whatever the order
        // holds.
        LongAdviceAdapter.bind(helper, order, order.getStart_time());
    }
}
