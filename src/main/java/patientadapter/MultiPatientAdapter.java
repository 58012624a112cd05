/*
 * Shows discharged patients grouped under headers. Each PatientTip header shows its time and how
 * many patients it holds, and each patient row is filled by PatientRows.
 */
package patientadapter;

import com.alleno.prototype.R;
import com.alleno.prototype.module.patient.model.Patient;
import com.alleno.prototype.module.patient.model.PatientTip;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import adapter.BaseAdapter;

/** Discharged patients under group headers (PatientTip, type 0); each patient is a row of type 1. */
public class MultiPatientAdapter extends BaseAdapter<MultiItemEntity> {
    public MultiPatientAdapter(List<MultiItemEntity> data, XRecyclerView recyclerView) {
        super(data);
        // Type 0 is the header layout and type 1 the shared patient row layout; the item type of
        // each entity picks one of these.
        addItemType(0, R.layout.item_list_leave_patient_explv0);
        addItemType(1, R.layout.item_list_my_patient);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Binding goes by the item's class, not its item type: anything that is not a PatientTip
        // is cast to Patient.
        if (item instanceof PatientTip) {
            PatientTip tip = (PatientTip) item;
            // A header with null sub-items counts 0; one with three patients reads "出院患者 3人".
            int count = tip.getSubItems() == null ? 0 : tip.getSubItems().size();
            helper.setText(R.id.tv_leave_time, tip.getTime())
                    .setText(R.id.tv_leave_count, "出院患者 " + count + "人");
        } else {
            PatientRows.bind(helper, (Patient) item);
        }
    }
}
