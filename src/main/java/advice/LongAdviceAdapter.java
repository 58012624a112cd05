/*
 * Fills one row per doctor's order through the shared bind helper. The type string given at
 * construction decides whether the time text gains an end time. ShortAdviceAdapter reuses that
 * helper with the same row layout.
 */
package advice;

import android.app.Activity;
import android.text.TextUtils;

import com.alleno.prototype.R;
import com.alleno.prototype.module.doctor_advice.model.DoctorOrderResult;
import com.alleno.prototype.module.doctor_advice.model.LongAdviceBean;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import adapter.BaseAdapter;

/** Doctor's orders; a long-term ("long") order shows its start and stop time, a temporary one its start. */
public class LongAdviceAdapter extends BaseAdapter<MultiItemEntity> {
    /**
     * The list kind, compared against "long" on every bind.
     */
    private final String type;

    public LongAdviceAdapter(Activity activity, List<MultiItemEntity> data, XRecyclerView recyclerView, String type) {
        super(R.layout.item_list_advice, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Every item must be a LongAdviceBean, or this cast throws.
        DoctorOrderResult order = ((LongAdviceBean) item).getOrder();
        String time = order.getStart_time();
        // For example, a start of 08:00 and an end of 17:00 give "08:00 至 17:00". An empty end, or
        // any type other than "long", leaves the start time alone.
        if ("long".equals(type) && !TextUtils.isEmpty(order.getEnd_time())) time += " 至 " + order.getEnd_time();
        bind(helper, order, time);
    }

    /**
     * Package-private so ShortAdviceAdapter fills the same views. The usage text joins dosage,
     * usage and frequency with spaces, and a null part prints as "null".
     */
    static void bind(BaseViewHolder helper, DoctorOrderResult order, String time) {
        helper.setText(R.id.tv_advice_name, order.getOrder_name())
                .setText(R.id.tv_advice_usage, order.getDosage() + " " + order.getUsage() + " " + order.getFrequency())
                .setText(R.id.tv_advice_time, time)
                .setText(R.id.tv_advice_doctor, "医生：" + order.getDoctor_name())
                .setText(R.id.tv_advice_status, order.getStatus());
    }
}
