/*
 * Two parameterless GETs return the complete department and doctor lists. There is no paging, so
 * every entry arrives in one response.
 */
package api;

import com.alleno.prototype.module.contacts.model.ContactDept;
import com.alleno.prototype.module.contacts.model.ContactDoctor;
import com.alleno.txutils.network.model.HttpResultNew;

import java.util.List;

import app.network.StopHandle;
import retrofit2.http.GET;

/** The hospital's contact book: departments and doctors. */
public interface ContactApi {
    @GET("contacts/depts")
    StopHandle<HttpResultNew<List<ContactDept>>> getDepts();

    @GET("contacts/doctors")
    StopHandle<HttpResultNew<List<ContactDoctor>>> getDoctors();
}
