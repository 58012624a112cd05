/*
 * Mixes a StopHandle endpoint, a plain Retrofit Call endpoint and a static helper. The helper
 * builds the proxy itself, so callers need not touch ServiceFactory.
 */
package api;

import com.alleno.prototype.module.contacts.model.DoctorInfoBean;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.TxUpdateResult;

import app.network.StopHandle;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The signed-in doctor's registration details, and the version check as a plain call. */
public interface DoctorApi {
    @GET("doctor/info")
    StopHandle<HttpResultNew<DoctorInfoBean>> fetchDoctorInfo();

    /**
     * Returns a plain Call rather than a StopHandle, so the caller runs it with execute or enqueue
     * directly.
     */
    @GET("app/version")
    Call<HttpResultNew<TxUpdateResult>> checkUpdate(@Query("client_id") String clientId, @Query("platform") String platform);

    /**
     * Creates the proxy, starts the request through attach, which simply enqueues, and returns the
     * handle for stopping it.
     */
    static StopHandle<HttpResultNew<DoctorInfoBean>> getDoctorInfo(HttpCallback<HttpResultNew<DoctorInfoBean>> callback) {
        StopHandle<HttpResultNew<DoctorInfoBean>> call = ServiceFactory.createService(DoctorApi.class).fetchDoctorInfo();
        call.attach(callback);
        return call;
    }
}
