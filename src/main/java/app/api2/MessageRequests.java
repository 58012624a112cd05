/*
 * Static helpers that send chat and video-call requests and pass each reply to the caller's
 * callback. Every method first creates the shared messageApi proxy if no earlier call has.
 * fetchVideoParams passes plain string arguments; the rest serialize a parameter object to JSON
 * with JsonHelper and post it. The message senders all take the same SendMessageParams type and
 * differ only in which MessageService endpoint they call. Only updateVideoStatus returns its
 * StopHandle; the others return nothing once the call is queued.
 */
package app.api2;

import com.alleno.txutils.network.callback.HttpCallback2;
import com.alleno.txutils.network.model.CommonVideoParams;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.SendMessageParams;
import com.alleno.ccvideolibrary.network.model.VideoStatusParams;
import com.alleno.txutils.util.JsonHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.network.StopHandle;

import com.alleno.txutils.ServiceFactory;

import app.service.MessageService;

public class MessageRequests {
    /**
     * Starts null and is set by whichever method runs first; later calls reuse that instance.
     */
    static MessageService messageApi;

    /**
     * 获取新的视频会话
     */
    public static void fetchVideoParams(String label_id,String label_name, HttpCallback2<HttpResultNew<CommonVideoParams>> callback) {
        if(messageApi == null) {
            messageApi = ServiceFactory.createService(MessageService.class);
        }
        // The first argument is fixed at "2" for every call; label_id and label_name are passed
        // through unchanged.
        messageApi.fetchVideoParams("2",label_id,label_name).enqueue(callback);
    }

    /**
     * 更新音视频的状态
     */
    public static StopHandle updateVideoStatus(VideoStatusParams param, HttpCallback2<HttpResultNew> callback) {
        if(messageApi == null) {
            messageApi = ServiceFactory.createService(MessageService.class);
        }
        // The whole VideoStatusParams object becomes the JSON body, so every field JsonHelper
        // serializes is sent.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JsonHelper.toJson(param));
        StopHandle<HttpResultNew> sh = messageApi.updateVideoStatus(body);
        sh.enqueue(callback);
        return sh;
    }

    /**
     * 发送文字消息
     */
    public static void sendChatMessage(SendMessageParams sendMessageParams, HttpCallback2<HttpResultNew> callback) {
        if(messageApi == null) {
            messageApi = ServiceFactory.createService(MessageService.class);
        }

        // The body is the JSON form of sendMessageParams as given; these methods neither check nor
        // alter fields, so the caller must fill whatever the endpoint needs.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JsonHelper.toJson(sendMessageParams));
        // No handle is returned, so once queued this send cannot be stopped from here.
        messageApi.sendChatMessage(body).enqueue(callback);
    }

    /**
     * 发送语音消息
     */
    public static void sendVoiceMessage(SendMessageParams sendMessageParams, HttpCallback2<HttpResultNew> callback) {
        if(messageApi == null) {
            messageApi = ServiceFactory.createService(MessageService.class);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JsonHelper.toJson(sendMessageParams));
        messageApi.sendVoiceMessage(body).enqueue(callback);
    }

    /**
     * 发送文件消息
     */
    public static void sendFileMessage(SendMessageParams sendMessageParams, HttpCallback2<HttpResultNew> callback) {
        if(messageApi == null) {
            messageApi = ServiceFactory.createService(MessageService.class);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JsonHelper.toJson(sendMessageParams));
        messageApi.sendFileMessage(body).enqueue(callback);
    }

    /**
     * 发送图片消息
     */
    public static void sendPhotoMessage(SendMessageParams sendMessageParams, HttpCallback2<HttpResultNew> callback) {
        if(messageApi == null) {
            messageApi = ServiceFactory.createService(MessageService.class);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JsonHelper.toJson(sendMessageParams));
        messageApi.sendPhotoMessage(body).enqueue(callback);
    }

    /**
     * 发送视频消息
     */
    public static void sendVideoMessage(SendMessageParams sendMessageParams, HttpCallback2<HttpResultNew> callback) {
        if(messageApi == null) {
            messageApi = ServiceFactory.createService(MessageService.class);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JsonHelper.toJson(sendMessageParams));
        messageApi.sendVideoMessage(body).enqueue(callback);
    }

    /**
     * 发送位置消息
     */
    public static void sendLocationMessage(SendMessageParams sendMessageParams, HttpCallback2<HttpResultNew> callback) {
        if(messageApi == null) {
            messageApi = ServiceFactory.createService(MessageService.class);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JsonHelper.toJson(sendMessageParams));
        messageApi.sendLocationMessage(body).enqueue(callback);
    }

    /**
     * 发送名片消息
     */
    public static void sendCardMessage(SendMessageParams sendMessageParams, HttpCallback2<HttpResultNew> callback) {
        if(messageApi == null) {
            messageApi = ServiceFactory.createService(MessageService.class);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JsonHelper.toJson(sendMessageParams));
        // Card messages reuse SendMessageParams like the other kinds; only the endpoint differs.
        messageApi.sendCardMessage(body).enqueue(callback);
    }


}
