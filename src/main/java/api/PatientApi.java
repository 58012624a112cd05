/*
 * Four GETs return patient lists or departments. Only the department list is paged, through query
 * values.
 */
package api;

import com.alleno.prototype.module.patient.model.Dept;
import com.alleno.prototype.module.patient.model.Patient;
import com.alleno.txutils.network.model.HttpResultNew;

import java.util.List;

import app.network.StopHandle;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The doctor's patients: own, discharged, per department (paged), and the departments. */
public interface PatientApi {
    @GET("patient/depts")
    StopHandle<HttpResultNew<List<Dept>>> getDeptList();

    @GET("patient/mine")
    StopHandle<HttpResultNew<List<Patient>>> getMyPatients();

    @GET("patient/leave")
    StopHandle<HttpResultNew<List<Patient>>> getLeavePatients();

    /**
     * The dept code, page and size are sent exactly as given. This interface sets no default, so
     * the caller chooses the first page number and the page size.
     */
    @GET("patient/dept")
    StopHandle<HttpResultNew<List<Patient>>> getDeptPatients(@Query("dept_code") String deptCode, @Query("page") int page, @Query("size") int size);
}
