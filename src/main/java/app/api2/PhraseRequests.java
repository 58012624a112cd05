/*
 * Static helpers for the phrase, conversation and apply endpoints of PhraseService, each queuing
 * one call with the caller's callback and returning its StopHandle. Methods that take ids or
 * simple strings pass them straight to the service. addPhrase and handleApply build a small JSON
 * body by hand, while savePhrases and updatePhrase serialize beans with JsonHelper. Replies from
 * the phrase calls are typed as a List of ResultPhraseBean in each callback.
 */
package app.api2;

import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.callback.HttpCallback;
import com.alleno.txutils.network.callback.HttpCallback2;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.IMSystemAppInfo;
import com.alleno.txutils.network.model.ResultPhraseBean;
import com.alleno.txutils.network.model.SetTreatStateBean;
import com.alleno.txutils.util.JsonHelper;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.StopHandle;

import app.service.PhraseService;

public class PhraseRequests {
    /**
     * Created when the class loads, so it is already set before any method runs.
     */
    static PhraseService phraseApi = ServiceFactory
            .createService(PhraseService.class);
    /**
     * 添加常用语
     */
    public static StopHandle addPhrase(String reply, HttpCallback2<HttpResultNew<List<ResultPhraseBean>>> callback) {
        JSONObject jsonObject = new JSONObject();
        // If put throws, the trace is printed and an empty JSON object is sent; a null reply
        // leaves the key out, since org.json drops a key put with null.
        try {
            jsonObject.put("reply", reply);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        StopHandle<HttpResultNew<List<ResultPhraseBean>>> sh = phraseApi.addPhrase(body);
        sh.enqueue(callback);
        return sh;
    }

    /**
     * 取消会话
     */
    public static StopHandle cancelConversation(String conversationId, HttpCallback2<HttpResultNew> callback) {
        // The id goes to the service as is; cancel, end and reopen differ only in the endpoint
        // they call.
        StopHandle<HttpResultNew> sh = phraseApi.cancelConversation(conversationId);
        sh.enqueue(callback);
        return sh;
    }

    /**
     * 结束会话
     */
    public static StopHandle endConversation(String conversationId, HttpCallback2<HttpResultNew> callback) {
        StopHandle<HttpResultNew> sh = phraseApi.endConversation(conversationId);
        sh.enqueue(callback);
        return sh;
    }

    /**
     * 重新打开会话
     */
    public static StopHandle reopenConversation(String conversationId, HttpCallback2<HttpResultNew> callback) {
        StopHandle<HttpResultNew> sh = phraseApi.reopenConversation(conversationId);
        sh.enqueue(callback);
        return sh;
    }

    /**
     * 删除常用语
     */
    public static StopHandle deletePhrase(String phrase_id, HttpCallback2<HttpResultNew<List<ResultPhraseBean>>> callback) {
        StopHandle<HttpResultNew<List<ResultPhraseBean>>> sh = phraseApi.deletePhrase(phrase_id);
        sh.enqueue(callback);
        return sh;
    }

    /**
     * 获取IM特殊消息应用配置信息
     */
    public static StopHandle<HttpResultNew<IMSystemAppInfo>> fetchImSystemApp(String cipher, HttpCallback<HttpResultNew<IMSystemAppInfo>> callback) {
        if(phraseApi == null) {
            phraseApi = ServiceFactory.createService(PhraseService.class);
        }
        // Takes the plain HttpCallback rather than HttpCallback2 and returns a fully typed
        // StopHandle, unlike its neighbours.
        StopHandle<HttpResultNew<IMSystemAppInfo>> sh = phraseApi.fetchImSystemApp(cipher);
        sh.enqueue(callback);
        return sh;
    }

    /**
     * 根据类型获取常用语
     */
    public static StopHandle fetchPhrasesByType(String type, HttpCallback2<HttpResultNew<List<ResultPhraseBean>>> callback) {
        StopHandle<HttpResultNew<List<ResultPhraseBean>>> sh = phraseApi.fetchPhrasesByType(type);
        sh.enqueue(callback);
        return sh;
    }

    /**
     * 搜索常用语
     */
    public static StopHandle searchPhrases(String type, String key, HttpCallback2<HttpResultNew<List<ResultPhraseBean>>> callback) {
        // Both the type and the search key are passed through unchanged; an empty key is not
        // filtered here.
        StopHandle<HttpResultNew<List<ResultPhraseBean>>> sh = phraseApi.searchPhrases(type, key);
        sh.enqueue(callback);
        return sh;
    }

    /**
     * 处理申请
     */
    public static StopHandle handleApply(String apply_id, String operation, String remark, HttpCallback2<HttpResultNew
            > callback) {
        // The body holds apply_id, operation and remark; a null value for any of them leaves that
        // key out, because org.json removes a key put with null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apply_id", apply_id);
            jsonObject.put("operation", operation);
            jsonObject.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        StopHandle<HttpResultNew> sh = phraseApi.handleApply(body);
        sh.enqueue(callback);
        return sh;
    }

    /**
     * 取消申请
     */
    public static StopHandle cancelApply(String apply_id, HttpCallback2<HttpResultNew> callback) {
        StopHandle<HttpResultNew> sh = phraseApi.cancelApply(apply_id);
        sh.enqueue(callback);
        return sh;
    }

    /**
     * 设置为患者或者非患者
     */
    public static StopHandle setTreatState(String status, HttpCallback2<HttpResultNew<SetTreatStateBean>> callback) {
        // Only the status is sent; the new state comes back in SetTreatStateBean.
        StopHandle<HttpResultNew<SetTreatStateBean>> sh = phraseApi.setTreatState(status);
        // As elsewhere, the call is queued before the handle reaches the caller.
        sh.enqueue(callback);
        return sh;
    }

    /**
     * 保存常用语分组及顺序
     */
    public static StopHandle savePhrases(List<ResultPhraseBean> phraseBeanList, HttpCallback2<HttpResultNew<List<ResultPhraseBean>>> callback) {
        // The whole list becomes one JSON array in its current order, so the order the caller
        // builds is the order sent.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), JsonHelper.toJson(phraseBeanList));
        StopHandle<HttpResultNew<List<ResultPhraseBean>>> sh = phraseApi.savePhrases(requestBody);
        sh.enqueue(callback);
        return sh;
    }

    /**
     * 修改常用语
     */
    public static StopHandle updatePhrase(ResultPhraseBean bean, HttpCallback2<HttpResultNew<List<ResultPhraseBean>>> callback) {
        // Sends the entire bean as JSON, so every serialized field, not only the changed text,
        // reaches the server.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), JsonHelper.toJson(bean));
        StopHandle<HttpResultNew<List<ResultPhraseBean>>> sh = phraseApi.updatePhrase(requestBody);
        sh.enqueue(callback);
        return sh;
    }
}
