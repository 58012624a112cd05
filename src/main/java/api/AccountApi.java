/*
 * Declares Retrofit endpoints that return StopHandle, which needs a matching call adapter on the
 * Retrofit instance. Bodies are caller-built RequestBody objects, so their fields and content type
 * come from the caller.
 */
package api;

import com.alleno.prototype.module.personal.model.User;
import com.alleno.prototype.module.session.model.CardBtStatusBean;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.SessionResult;

import app.network.StopHandle;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Account requests that need no session: activating (registering) a doctor account and resetting
 * a forgotten password; and a few that do.
 */
public interface AccountApi {
    @POST("account/activate")
    StopHandle<HttpResultNew<SessionResult>> activate(@Body RequestBody body);

    @POST("account/password/reset")
    StopHandle<HttpResultNew> resetPassword(@Body RequestBody body);

    @PUT("user/password")
    StopHandle<HttpResultNew<User>> changePasswordForUser(@Body RequestBody body);

    /**
     * The card number is sent as a query value on a GET.
     */
    @GET("card/status")
    StopHandle<HttpResultNew<CardBtStatusBean>> getCardStatus(@Query("card_no") String cardNo);

    @POST
    StopHandle<HttpResultNew> postJson(@Url String url, @Body RequestBody body);
}
