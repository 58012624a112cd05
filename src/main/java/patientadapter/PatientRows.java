/*
 * Used by both patient adapters, so their rows show the same text.
 */
package patientadapter;

import android.text.TextUtils;

import com.alleno.prototype.R;
import com.alleno.prototype.module.patient.model.Patient;
import com.chad.library.adapter.base.BaseViewHolder;

/** Fills a patient row (item_list_my_patient). */
class PatientRows {
    static void bind(BaseViewHolder helper, Patient item) {
        // Only "0" means female; any other value, null included, shows as male.
        String gender = "0".equals(item.getGender()) ? "女" : "男";
        // Bed "12" becomes "12床"; an empty or null bed leaves the view blank. The info line reads
        // like "男 45岁 " followed by the in-hospital number.
        String bed = TextUtils.isEmpty(item.getBed_no()) ? "" : item.getBed_no() + "床";
        helper.setText(R.id.tv_patient_name, item.getName())
                .setText(R.id.tv_patient_bed, bed)
                .setText(R.id.tv_patient_info, gender + " " + item.getAge() + "岁 " + item.getIn_hospital_sn())
                .setText(R.id.tv_patient_diagnosis, item.getDiagnosis());
    }
}
