/*
 * Builds the chat-record fetch call for a user and n_im_id, attaches the callback, and returns the
 * handle so the caller can stop the request.
 */
package account;

import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.model.ChatRecordDetailBean;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.prototype.network.callback.HttpCallback;

import app.network.StopHandle;
import api.ChatRecordService;

import java.util.List;

public class ChatRecordApi {
	/**
	 * Created once when the class loads and shared by every call.
	 */
	static ChatRecordService chatApi = ServiceFactory.createService(ChatRecordService.class);

	public static StopHandle getChatRecords(String userId, String n_im_id, HttpCallback<HttpResultNew<List<ChatRecordDetailBean>>>callback) {
		StopHandle<HttpResultNew<List<ChatRecordDetailBean>>> call = chatApi.fetchChatRecords(userId, n_im_id);
		call.attach(callback);
		return call;
	}
}
