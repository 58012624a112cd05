/*
 * The Retrofit endpoint that fetches one patient; its number is sent as the in_hospital_sn query
 * parameter.
 */
package patient;

import com.alleno.prototype.module.patient.model.Patient;
import com.alleno.txutils.network.model.HttpResultNew;

import app.network.StopHandle;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** One patient by in-hospital number. */
public interface PatientService {
    @GET("patient/info")
    StopHandle<HttpResultNew<Patient>> fetchPatient(@Query("in_hospital_sn") String inHospitalSn);
}
