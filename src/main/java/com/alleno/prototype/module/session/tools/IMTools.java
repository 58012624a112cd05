/*
 * Static helpers with no state of their own. Login reads its credentials from UserSession, and
 * onStatusChanged writes flags on CustomApplication and posts to RxBus. Every custom message goes
 * through send, which adds extra data through MessageDataEx and reports the result to a
 * SendCusIMMessageCallback.
 */
package com.alleno.prototype.module.session.tools;

import android.content.Context;

import com.alleno.prototype.CustomApplication;
import com.alleno.prototype.module.session.impl.SendCusIMMessageCallback;
import com.alleno.prototype.module.session.model.CusAvChatInfo;
import com.alleno.prototype.rxbus.model.EventAction;
import com.alleno.txutils.util.JsonHelper;
import com.alleno.txutils.util.MmkvUtils;
import com.alleno.txutils.util.ToastHelper2;
import com.blankj.utilcode.util.Utils;
import com.netease.nim.uikit.business.session.extension.QuestionNaireAttachment;
import com.netease.nim.uikit.utils.MessageDataEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.session.UserSession;
import bus.RxBus;

/**
 * IM helpers: log in with the account the session keeps, the text of a connection state, what the
 * app does on a state change, and sending custom messages and notifications.
 */
public class IMTools {

    public static String getTextByStatus(StatusCode code) {
        // A null code gives an empty string; any state not listed reads as 未连接.
        if (code == null) return "";
        switch (code) {
            case LOGINED:
                return "已连接";
            case LOGINING:
                return "连接中";
            case KICKOUT:
                return "已在其他设备登录";
            case PWD_ERROR:
                return "账号或密码错误";
            default:
                return "未连接";
        }
    }

    /** Logs in to IM with the stored account and token; showResult toasts how it went. */
    public static void connectNIM(Context context, boolean showResult) {
        UserSession session = UserSession.getInstance();
        // Account and token are read fresh from the session on each call, with the given context
        // passed through.
        LoginInfo info = new LoginInfo(session.getNimAccount(context), session.getNimToken(context));
        NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallbackWrapper<LoginInfo>() {
            @Override
            public void onResult(int code, LoginInfo result, Throwable exception) {
                // Only code 200 counts as connected; any other code appears in the failure toast,
                // e.g. a code of 500 shows IM连接失败(500). With showResult false the result is
                // dropped.
                if (showResult) ToastHelper2.showShortToast(code == 200 ? "IM已连接" : "IM连接失败(" + code + ")");
            }
        });
    }

    /**
     * The online-state observer: a kick-out asks for the kick-out dialog, a state that will not log
     * in again by itself for a new login; every state goes out as EventAction "EventIMStatus".
     */
    public static void onStatusChanged(StatusCode code) {
        // KICKOUT is checked first, so a kick-out sets only isShowKODialog and never
        // isWontAutoLogin; this method only ever sets the flags to true and never clears them.
        if (code == StatusCode.KICKOUT) {
            CustomApplication.isShowKODialog = true;
        } else if (code.wontAutoLogin()) {
            CustomApplication.isWontAutoLogin = true;
        }
        // Posted for every state, kick-outs included, with the StatusCode as msg.
        RxBus.getDefault().post(new EventAction("EventIMStatus", code));
    }

    /** IM notifications on or off; the no-disturb setting keeps them off. */
    public static void setIMNotificationConfig(boolean on) {
        // The stored no-disturb flag defaults to false when unset; e.g. on=true with no-disturb
        // stored as true turns notifications off.
        NIMClient.toggleNotification(on && !(boolean) MmkvUtils.getSharedData(Utils.getApp(), "IM_NO_DISTURB", false));
    }

    /** Sends a questionnaire card; content is its extra (JSON text or an object turned into JSON). */
    public static void sendQuestionnaireMessage(String sessionId, SessionTypeEnum type, Object content,
                                                SendCusIMMessageCallback callback) {
        // A String is used as it is, so already-serialized JSON is not encoded a second time;
        // anything else is serialized by JsonHelper.
        String extra = content instanceof String ? (String) content : JsonHelper.toJson(content);
        send(MessageBuilder.createCustomMessage(sessionId, type, "[问卷]", new QuestionNaireAttachment(extra)), callback);
    }

    /** Records a call (how it ended) in the chat. */
    public static void sendCusAVMessage(String sessionId, SessionTypeEnum type, CusAvChatInfo info) {
        // No callback is passed, so the outcome of this send is ignored.
        send(MessageBuilder.createCustomMessage(sessionId, type, "[视频通话]", info), null);
    }

    /** A notification to the other side that is not kept as a message (e.g. a call invitation). */
    public static void sendCustomNotification(String account, SessionTypeEnum type, String content) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(account);
        notification.setSessionType(type);
        notification.setContent(content);
        // Unlike send, no callback is attached and no extra data is added.
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    private static void send(IMMessage message, SendCusIMMessageCallback callback) {
        // The false argument marks this as a new send rather than a resend.
        NIMClient.getService(MsgService.class).sendMessage(MessageDataEx.addExData(message), false)
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        if (callback == null) return;
                        // Code 200 means success. Otherwise error gets the exception's message,
                        // or, when there is no exception, a text carrying the code, e.g.
                        // 发送失败(500).
                        if (code == 200) callback.success();
                        else callback.error(exception != null ? exception.getMessage() : "发送失败(" + code + ")");
                    }
                });
    }
}
