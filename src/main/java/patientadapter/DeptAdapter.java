/*
 * Binds one Dept to a row. It fills in the department name, shows the patient count with the 人
 * suffix, and lets the item's own flag decide whether the count view is shown.
 */
package patientadapter;

import com.alleno.prototype.R;
import com.alleno.prototype.module.patient.model.Dept;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import adapter.BaseAdapter;

/** A department and how many patients it has; the count shows for departments marked dept_show. */
public class DeptAdapter extends BaseAdapter<Dept> {
    public DeptAdapter(int layoutResId, List<Dept> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Dept item) {
        // For a patient_count of 12 the count reads "12人"; setGone shows it when isDept_show() is
        // true and removes it from layout otherwise.
        helper.setText(R.id.tv_dept_name, item.getDept_name())
                .setText(R.id.tv_dept_count, item.getPatient_count() + "人")
                .setGone(R.id.tv_dept_count, item.isDept_show());
    }
}
