/*
 * getPatient fetches one patient by id. It creates the call from a PatientService built when the
 * class loads, attaches the callback and returns the handle for stopping.
 */
package account;

import com.alleno.prototype.module.patient.model.Patient;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.prototype.network.callback.HttpCallback;

import patient.PatientService;
import app.network.StopHandle;

public class PatientApi {
	static PatientService patientApi = ServiceFactory.createService(PatientService.class);

	public static StopHandle getPatient(String patientId, HttpCallback<HttpResultNew<Patient>> callback) {
		StopHandle<HttpResultNew<Patient>> call = patientApi.fetchPatient(patientId);
		call.attach(callback);
		return call;
	}
}
