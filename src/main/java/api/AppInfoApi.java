/*
 * A single GET takes the session id as a query value and answers the app's details. The caller
 * starts the returned handle.
 */
package api;

import com.alleno.prototype.module.function.model.FuncInforBean;
import com.alleno.txutils.network.model.HttpResultNew;

import app.network.StopHandle;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The app behind an app chat, by the chat's session id. */
public interface AppInfoApi {
    @GET("app/info")
    StopHandle<HttpResultNew<FuncInforBean>> getAppInfo(@Query("session_id") String sessionId);
}
