/*
 * Both ids go as query values on one GET, and the whole record comes back as a list in a single
 * response, with no paging parameters.
 */
package api;

import com.alleno.txutils.network.model.ChatRecordDetailBean;
import com.alleno.txutils.network.model.HttpResultNew;

import java.util.List;

import app.network.StopHandle;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The chat record between a patient (user id) and an IM account. */
public interface ChatRecordService {
    @GET("chat/records")
    StopHandle<HttpResultNew<List<ChatRecordDetailBean>>> fetchChatRecords(@Query("user_id") String userId, @Query("im_id") String imId);
}
