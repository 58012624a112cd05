/*
 * Both endpoints take only query values and answer lists. The caller starts the returned
 * StopHandle.
 */
package api;

import com.alleno.prototype.module.antibiotic_manage.model.AntibioticRecord;
import com.alleno.prototype.module.doctor_advice.model.DoctorOrderResult;
import com.alleno.txutils.network.model.HttpResultNew;

import java.util.List;

import app.network.StopHandle;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Doctor's orders of a patient ("long" or "temp"), and the antibiotic/antibacterial orders of the ward. */
public interface AdviceService {
    /**
     * The in-hospital serial number picks the patient. The type selects the order list, and "long"
     * is the value LongAdviceAdapter tests.
     */
    @GET("patient/orders")
    StopHandle<HttpResultNew<List<DoctorOrderResult>>> getDoctorOrders(@Query("in_hospital_sn") String inHospitalSn, @Query("type") String type);

    @GET("drug/records")
    StopHandle<HttpResultNew<List<AntibioticRecord>>> getDrugRecords(@Query("type") String type);
}
