/*
 * The Retrofit endpoints for mini programs. Ids go into the path, not the query.
 */
package tinyapp;

import com.alleno.txutils.network.model.AboutTinyAppBatchBean;
import com.alleno.txutils.network.model.AboutTinyAppBean;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.QuestionInfoBean;

import java.util.List;

import app.network.StopHandle;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The released mini programs, one program's "About" details, and questionnaire answers.
 */
public interface TinyAppService {
    /**
     * Takes no arguments and returns batches of AboutTinyAppBatchBean.
     */
    @GET("tinyapp/list")
    StopHandle<HttpResultNew<List<AboutTinyAppBatchBean>>> fetchAboutTinyAppList();

    /**
     * The questionnaire id replaces {id}, so "42" requests tinyapp/question/42.
     */
    @GET("tinyapp/question/{id}")
    StopHandle<HttpResultNew<QuestionInfoBean>> fetchQuestionInfo(@Path("id") String id);

    /**
     * appId fills {app_id} in the About path.
     */
    @GET("tinyapp/{app_id}/about")
    StopHandle<HttpResultNew<AboutTinyAppBean>> fetchAboutTinyApp(@Path("app_id") String appId);
}
