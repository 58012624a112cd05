/*
 * Each public static method builds the video service through ServiceFactory, creates one call and
 * enqueues it with the given callback. It then returns the handle, so the caller can stop the
 * request later. Results reach the callback through the handle's executor. The nested interface is
 * package-private, so outside code goes through these wrappers.
 */
package api;

import com.alleno.ccvideolibrary.network.model.CommonVideoParam;
import com.alleno.ccvideolibrary.network.model.CommonVideoParamsV2;
import com.alleno.ccvideolibrary.network.model.HcDeviceToken;
import com.alleno.ccvideolibrary.network.model.RequestBindCVInfo;
import com.alleno.ccvideolibrary.network.model.RequestCommonVideo;
import com.alleno.ccvideolibrary.network.model.VideoStatusParams;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.callback.HttpCallback2;
import com.alleno.txutils.network.model.HttpResultNew;

import java.util.List;

import app.network.StopHandle;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Video call and meeting requests: each starts the call at once and returns its handle.
 */
public class ApiRequest {
    /**
     * Retrofit proxies this interface, and its StopHandle return types need the call adapter
     * registered on the Retrofit instance ServiceFactory uses.
     */
    interface VideoService {
        @GET("video/meeting/param")
        StopHandle<HttpResultNew<CommonVideoParam>> fetchCommonVideoParam();

        @POST("video/call")
        StopHandle<HttpResultNew<CommonVideoParamsV2>> requestCommonVideo(@Body RequestCommonVideo body);

        @GET("video/device_tokens")
        StopHandle<HttpResultNew<List<HcDeviceToken>>> getDeviceTokens(@Query("conversation_id") String conversationId);

        @POST("video/notify_online")
        StopHandle<HttpResultNew> notifyOnline(@Query("conversation_id") String conversationId);

        @POST("video/status")
        StopHandle<HttpResultNew> sendVideoStatus(@Body VideoStatusParams body);

        @POST("video/bind")
        StopHandle<HttpResultNew> bindVideoInfo(@Body RequestBindCVInfo body);
    }

    /**
     * Nothing in this class keeps the proxy, so each wrapper asks ServiceFactory anew.
     */
    private static VideoService service() {
        return ServiceFactory.createService(VideoService.class);
    }

    /**
     * enqueue returns the handle it was called on, so the returned value wraps the very call just
     * started.
     */
    public static StopHandle fetchCommonVideoParam(HttpCallback2<HttpResultNew<CommonVideoParam>> callback) {
        return service().fetchCommonVideoParam().enqueue(callback);
    }

    public static StopHandle requestCommonVideo(RequestCommonVideo body, HttpCallback2<HttpResultNew<CommonVideoParamsV2>> callback) {
        return service().requestCommonVideo(body).enqueue(callback);
    }

    public static StopHandle getDeviceTokens(String conversationId, HttpCallback2<HttpResultNew<List<HcDeviceToken>>> callback) {
        return service().getDeviceTokens(conversationId).enqueue(callback);
    }

    public static StopHandle notifyOnline(String conversationId, HttpCallback2<HttpResultNew> callback) {
        return service().notifyOnline(conversationId).enqueue(callback);
    }

    public static StopHandle sendVideoStatus(VideoStatusParams body, HttpCallback2<HttpResultNew> callback) {
        return service().sendVideoStatus(body).enqueue(callback);
    }

    public static StopHandle bindVideoInfo(RequestBindCVInfo body, HttpCallback2<HttpResultNew> callback) {
        return service().bindVideoInfo(body).enqueue(callback);
    }
}
