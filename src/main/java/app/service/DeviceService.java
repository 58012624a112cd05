/*
 * Declares the session and device endpoints, all returning StopHandle. Credentials, codes and
 * tokens travel as query values, and structured requests as caller-built RequestBody objects. Only
 * login, loginByPassword, refreshToken, bind, getDeviceList, updateProfile and changePassword
 * answer with typed data. The rest return only the common result.
 */
package app.service;

import com.alleno.txutils.network.model.BindDeviceBean;
import com.alleno.txutils.network.model.DeviceInfo;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.NewTokenResult;
import com.alleno.txutils.network.model.ResetPwdResult;
import com.alleno.txutils.network.model.SessionResult;

import java.util.List;

import app.network.StopHandle;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * The account's session and devices on the server: logging in and out, SMS codes, this device's
 * registration, pairing and binding, profile and password.
 */
public interface DeviceService {
    /**
     * Sends the username and password as query values and also posts a body. loginByPassword sends
     * only a body.
     */
    @POST("auth/login")
    StopHandle<HttpResultNew<SessionResult>> login(@Query("username") String username, @Query("password") String password, @Body RequestBody body);

    @POST("auth/token")
    StopHandle<HttpResultNew<SessionResult>> loginByPassword(@Body RequestBody body);

    /**
     * The refresh token goes as a query value, and the answer is a NewTokenResult rather than a
     * full SessionResult.
     */
    @POST("auth/refresh")
    StopHandle<HttpResultNew<NewTokenResult>> refreshToken(@Query("refresh_token") String refreshToken);

    /**
     * Retrofit puts the argument into the Authorization header as given, so the caller supplies
     * the complete header value.
     */
    @POST("auth/logout")
    StopHandle<HttpResultNew> logout(@Header("Authorization") String authorization);

    @POST("sms/code")
    StopHandle<HttpResultNew> sendSmsCode(@Query("phone") String phone, @Query("graphic_code") String graphicCode);

    /**
     * Same method, path and parameters as sendSmsCode, so either name sends an identical request.
     */
    @POST("sms/code")
    StopHandle<HttpResultNew> sendCaptcha(@Query("phone") String phone, @Query("graphic_code") String graphicCode);

    @POST("device/register")
    StopHandle<HttpResultNew> registerDevice(@Body RequestBody body);

    @POST("device/pair")
    StopHandle<HttpResultNew> submitPair(@Query("phone") String phone, @Query("code") String code);

    @POST("device/bind")
    StopHandle<HttpResultNew<List<BindDeviceBean>>> bind(@Body RequestBody body);

    @POST("device/unbind")
    StopHandle<HttpResultNew> unbind(@Body RequestBody body);

    @GET("device/list")
    StopHandle<HttpResultNew<List<DeviceInfo>>> getDeviceList();

    @PUT("user/profile")
    StopHandle<HttpResultNew<SessionResult.UserBean>> updateProfile(@Body RequestBody body);

    /**
     * Uses the initial-password path and answers a ResetPwdResult, unlike changePasswordForUser in
     * AccountApi.
     */
    @PUT("user/password/initial")
    StopHandle<HttpResultNew<ResetPwdResult>> changePassword(@Body RequestBody body);
}
