/*
 * Both endpoints answer only the common result. report posts the caller's map as the JSON body.
 */
package api;

import com.alleno.txutils.network.model.HttpResultNew;

import java.util.Map;

import app.network.StopHandle;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * One-tap alarm reports (address and coordinates), and free messages given to a patient's
 * consultation.
 */
public interface EmergencyService {
    @POST("emergency/report")
    StopHandle<HttpResultNew> report(@Body Map<String, String> body);

    /**
     * The conversation id fills the path and the count goes as a string query value.
     */
    @POST("conversation/{id}/gift")
    StopHandle<HttpResultNew> giveMsgCount(@Path("id") String conversationId, @Query("count") String count);
}
