/*
 * Every method returns a StopHandle for the caller to start. The calls that change phrases (add,
 * delete, reorder, update) answer with the full custom phrase list. A caller can therefore replace
 * its list from the response instead of patching it locally. Ids travel in the path, the work
 * state and filters as query values, and structured requests as caller-built JSON bodies.
 */
package app.service;

import com.alleno.prototype.module.message.model.Group;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.IMSystemAppInfo;
import com.alleno.txutils.network.model.ResultPhraseBean;
import com.alleno.txutils.network.model.SetTreatStateBean;

import java.util.List;

import app.network.StopHandle;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * IM services of the app's server: the user's common phrases, consultations and their state,
 * applications, the consultation work state and the IM teams. The method names are the ones
 * PhraseRequests uses; each path says what its callers do with it.
 */
public interface PhraseService {
    /** Adds a custom phrase ({"reply"}); answers the user's custom phrases. */
    @POST("im/phrases")
    StopHandle<HttpResultNew<List<ResultPhraseBean>>> addPhrase(@Body RequestBody body);

    /** Cancels the acceptance of a consultation. */
    @POST("im/conversations/{id}/cancel")
    StopHandle<HttpResultNew> cancelConversation(@Path("id") String conversationId);

    /** Ends a consultation. */
    @POST("im/conversations/{id}/end")
    StopHandle<HttpResultNew> endConversation(@Path("id") String conversationId);

    /**
     * Reopens a consultation by the id in its path. Like cancel and end, it sends no body and
     * answers only the common result.
     */
    @POST("im/conversations/{id}/reopen")
    StopHandle<HttpResultNew> reopenConversation(@Path("id") String conversationId);

    /** Deletes a custom phrase; answers the user's custom phrases. */
    @DELETE("im/phrases/{id}")
    StopHandle<HttpResultNew<List<ResultPhraseBean>>> deletePhrase(@Path("id") String phraseId);

    /**
     * The cipher is sent unchanged as a query value, and the answer is typed as IMSystemAppInfo.
     */
    @GET("im/system-app")
    StopHandle<HttpResultNew<IMSystemAppInfo>> fetchImSystemApp(@Query("cipher") String cipher);

    /** The template phrases of a role. */
    @GET("im/phrases/templates")
    StopHandle<HttpResultNew<List<ResultPhraseBean>>> fetchPhrasesByType(@Query("type") String type);

    /** The user's custom phrases ("custom" is "1"). */
    @GET("im/phrases")
    StopHandle<HttpResultNew<List<ResultPhraseBean>>> searchPhrases(@Query("type") String type, @Query("custom") String key);

    /** Approves (operation "1") or denies ("0") an application ({"apply_id", "operation", "remark"}). */
    @POST("im/applies/handle")
    StopHandle<HttpResultNew> handleApply(@Body RequestBody body);

    /**
     * Takes the application id in the path, whereas handleApply carries its id inside the JSON
     * body along with the operation.
     */
    @POST("im/applies/{id}/cancel")
    StopHandle<HttpResultNew> cancelApply(@Path("id") String applyId);

    /** Sets the work state ("0" offline, "1" online); an empty one only reads it. */
    @POST("im/work-status")
    StopHandle<HttpResultNew<SetTreatStateBean>> setTreatState(@Query("status") String status);

    /** Saves the order of the user's custom phrases (the whole list); answers them. */
    @PUT("im/phrases/order")
    StopHandle<HttpResultNew<List<ResultPhraseBean>>> savePhrases(@Body RequestBody body);

    /** Changes a custom phrase's text ({"id", "reply"}); answers the user's custom phrases. */
    @PUT("im/phrases")
    StopHandle<HttpResultNew<List<ResultPhraseBean>>> updatePhrase(@Body RequestBody body);

    /** An IM team: its members' IM accounts and its extension. */
    @GET("im/groups/{id}")
    StopHandle<HttpResultNew<Group>> getGroupInfo(@Path("id") String groupId);
}
