/*
 * Calls a TinyAppService, built once when the class loads, for the batch list of tiny-app entries,
 * one question's info, and one entry by questionnaire_id. Each method creates the call, attaches
 * an HttpCallback2 and returns the StopHandle so the caller can stop it.
 */
package account;

import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.callback.HttpCallback2;
import com.alleno.txutils.network.model.AboutTinyAppBatchBean;
import com.alleno.txutils.network.model.AboutTinyAppBean;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.QuestionInfoBean;

import app.network.StopHandle;
import tinyapp.TinyAppService;

import java.util.List;

public class TinyAppApi {
	static TinyAppService tinyAppApi = ServiceFactory.createService(TinyAppService.class);

	public static StopHandle getAboutTinyAppList(HttpCallback2<HttpResultNew<List<AboutTinyAppBatchBean>>> callback) {
		StopHandle<HttpResultNew<List<AboutTinyAppBatchBean>>> call = tinyAppApi.fetchAboutTinyAppList();
		call.attach(callback);
		return call;
	}

	/**
	 * The question id goes to the service unchecked, and the response is one QuestionInfoBean.
	 */
	public static StopHandle getQuestionInfo(String questionId, HttpCallback2<HttpResultNew<QuestionInfoBean>> callback) {
		StopHandle<HttpResultNew<QuestionInfoBean>> call = tinyAppApi.fetchQuestionInfo(questionId);
		call.attach(callback);
		return call;
	}


	public static StopHandle getAboutTinyApp(String questionnaire_id, HttpCallback2<HttpResultNew<AboutTinyAppBean>> callback) {
		StopHandle<HttpResultNew<AboutTinyAppBean>> call = tinyAppApi.fetchAboutTinyApp(questionnaire_id);
		call.attach(callback);
		return call;
	}
}
