/*
 * Each send method posts a caller-built RequestBody to its own path and answers only the common
 * result. A caller thus learns success or failure but gets no data back. fetchVideoParams is the
 * only GET and the only call with typed data.
 */
package app.service;

import com.alleno.txutils.network.model.CommonVideoParams;
import com.alleno.txutils.network.model.HttpResultNew;

import app.network.StopHandle;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Video login and status, and messages the server sends for the user.
 */
public interface MessageService {
    /**
     * All three values are query parameters, and Retrofit leaves out any that is null.
     */
    @GET("message/video/sign")
    StopHandle<HttpResultNew<CommonVideoParams>> fetchVideoParams(@Query("type") String type, @Query("label_id") String labelId, @Query("label_name") String labelName);

    /**
     * The status goes in a body, unlike the query-only sign request.
     */
    @POST("message/video/status")
    StopHandle<HttpResultNew> updateVideoStatus(@Body RequestBody body);

    @POST("message/send/chat")
    StopHandle<HttpResultNew> sendChatMessage(@Body RequestBody body);

    @POST("message/send/voice")
    StopHandle<HttpResultNew> sendVoiceMessage(@Body RequestBody body);

    @POST("message/send/file")
    StopHandle<HttpResultNew> sendFileMessage(@Body RequestBody body);

    @POST("message/send/photo")
    StopHandle<HttpResultNew> sendPhotoMessage(@Body RequestBody body);

    @POST("message/send/video")
    StopHandle<HttpResultNew> sendVideoMessage(@Body RequestBody body);

    @POST("message/send/location")
    StopHandle<HttpResultNew> sendLocationMessage(@Body RequestBody body);

    @POST("message/send/card")
    StopHandle<HttpResultNew> sendCardMessage(@Body RequestBody body);
}
