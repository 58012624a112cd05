/*
 * Sends the client id and platform as query values. DoctorApi.checkUpdate reaches the same path,
 * but as a plain Retrofit Call.
 */
package api;

import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.TxUpdateResult;

import app.network.StopHandle;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The newest version of a client app on a platform. */
public interface AppUpdateService {
    @GET("app/version")
    StopHandle<HttpResultNew<TxUpdateResult>> checkVersion(@Query("client_id") String clientId, @Query("platform") String platform);
}
