/*
 * All three calls return StopHandle for the caller to start. Two take query values, and
 * verifyDevice posts a caller-built body.
 */
package app.service;

import com.alleno.txutils.network.model.APPConfigBean;
import com.alleno.txutils.network.model.APPConfigParam;
import com.alleno.txutils.network.model.HttpResultNew;

import java.util.List;

import app.network.StopHandle;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's start-up configuration, the image captcha and the device check.
 */
public interface AuthService {
    /**
     * The data in the answer is a single string.
     */
    @POST("auth/verify_device")
    StopHandle<HttpResultNew<String>> verifyDevice(@Body RequestBody body);

    @GET("app/config")
    StopHandle<HttpResultNew<List<APPConfigBean>>> fetchAppConfig(@Query("system") String system);

    /**
     * Takes no arguments and answers the whole parameter list.
     */
    @GET("app/params")
    StopHandle<HttpResultNew<List<APPConfigParam>>> fetchConfigParams();

    /**
     * The image captcha for a phone, as an image data URL.
     */
    @GET("captcha/image")
    StopHandle<HttpResultNew<String>> fetchCaptchaImage(@Query("phone") String phone);
}
