/*
 * A single-layout patient list whose rows are bound by PatientRows, the same as
 * MultiPatientAdapter's patient rows.
 */
package patientadapter;

import com.alleno.prototype.module.patient.model.Patient;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import adapter.BaseAdapter;

/** A patient row: name, bed, details and diagnosis. */
public class MyPatientAdapter extends BaseAdapter<Patient> {
    public MyPatientAdapter(int layoutResId, List<Patient> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Patient item) {
        PatientRows.bind(helper, item);
    }
}
