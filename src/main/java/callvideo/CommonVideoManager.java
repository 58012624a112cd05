/*
 * Starts outgoing video or audio calls from a chat session by one of two routes, and keeps all
 * call state in static fields shared across the process. When AppConfig.openTencent is off or
 * callType is not TYPE_XK, callUsers asks the server for call parameters and stores them in
 * currentParams. startVideoCall then opens CommonVideoDialogActivity and sends a custom
 * notification to the stored patient user name. Otherwise, once LoginPollCallback has set
 * loggedIn, callUsers fetches the peer's device tokens, checks each token's online status through
 * XKVideoServLib and requests a call on an online device, whose accept, refuse and unsupported
 * answers are posted as ActionEvents on RxBus. Separately, startStatusTimer reports video status
 * every ten seconds until stopTimers is called.
 */
package callvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.CollectionUtils;
import com.alleno.ccvideolibrary.network.model.CommonVideoParamsV2;
import com.alleno.ccvideolibrary.network.model.HcDeviceToken;
import com.alleno.ccvideolibrary.network.model.RequestBindCVInfo;
import com.alleno.ccvideolibrary.network.model.RequestCommonVideo;
import com.alleno.ccvideolibrary.network.model.VideoStatusParams;
import com.alleno.prototype.AppConfig;
import com.alleno.prototype.module.common_video.activity.CommonVideoDialogActivity;
import com.alleno.prototype.module.common_video.helper.CommonVideoCallType;
import com.alleno.prototype.module.message.model.ActionEvent;
import com.alleno.prototype.module.personal.model.SenderInfoUser;
import com.alleno.prototype.module.personal.model.User;
import com.alleno.prototype.module.session.model.CusAvChatInfo;
import com.alleno.prototype.module.session.model.CustomNotificationParams;
import com.alleno.prototype.module.session.tools.IMTools;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.network.callback.HttpCallback2;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.IMGroupExtraBean;
import com.alleno.txutils.network.model.SessionResult;
import com.alleno.txutils.util.MmkvUtils;
import com.alleno.txutils.util.ToastHelper2;
import com.alleno.txutils.util.JsonHelper;
import com.alleno.txutils.util.TextNormalizer;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.business.session.tools.DemoCache;
import com.netease.nim.uikit.utils.MessageDataEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.xikang.xksocket.XKVideoServLib;
import com.xikang.xksocket.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import api.ApiRequest;
import bus.RxBus;
import app.logger.Logger2;
import app.network.StopHandle;
import app.session.UserSession;

public class CommonVideoManager {
    /**
     * Selects the route in callUsers: only TYPE_XK, together with AppConfig.openTencent being on,
     * takes the device-token route; every other value uses the server-parameter route.
     */
    public static CommonVideoCallType callType = CommonVideoCallType.TYPE_APP;

    /**
     * 厂商SDK是否已经初始化
     */
    public static boolean loggedIn;
    /**
     * Gates openCallDialog: while false, that method does nothing and does not even remember the
     * param it was given.
     */
    public static boolean pendingNotify;

    /**
     * 是否正在发送在线状态
     */
    private static boolean running = false;

    /**
     * Replaced on each startStatusTimer call and cancelled by stopTimers.
     */
    private static Timer statusTimer;

    /**
     * Replaced together with statusTimer; cancelled separately in stopTimers.
     */
    private static TimerTask statusTimerTask;

    /**
     * 发送轮询状态请求句柄
     */
    private static StopHandle stopHandle;
    /**
     * 是否为群组拨打
     */
    public static boolean teamCall = false;
    /**
     * 群组sessionID
     */
    public static String teamSessionId;
    /**
     * 用户信息
     */
    private static SessionResult.UserBean userBean;

    /**
     * 视频
     */
    public static String avType = "video";

    /**
     * 参数
     */
    public static CommonVideoParamsV2 currentParams;

    /**
     * Last non-null param passed to openCallDialog while pendingNotify was true, reused when a
     * later call passes null.
     */
    private static CustomNotificationParams.Param notificationParam;

    /**
     * 是否正在运行
     */
    static boolean isRunning() {
        // Read by the status task on every tick, so once stopTimers clears running, a tick that
        // still fires sends no request.
        return running;
    }

    /**
     * 记录轮询状态请求句柄
     */
    static void setStopHandle(StopHandle handle) {
        // Holds only the most recent handle; stopTimers can stop only that one.
        stopHandle = handle;
    }

    /**
     * 通知在线
     */
    static void notifyOnline() {
        // Used by the device-token route in callUsers just before dialing.
        sendOnlineNotice();
    }

    /**
     * 调用接口发起厂商视频
     *
     * @param context
     * @param deviceToken
     * @param sign
     */
    static void requestXkVideo(Context context,List<String> usernames,String groupId, String deviceToken, String sign) {
        // Called from the UI-thread lambda in dialOnlineDevices with the token of an online device
        // and the sender-info JSON as sign.
        requestXkVideoCall(context,usernames,groupId,deviceToken, sign);
    }
    /**
     * 拨号视频
     *
     * @param activity
     * @param deviceTokens
     * @param usernames
     * @param groupId
     */
    static void checkOnlineAndDial(Activity activity, List<String> deviceTokens, List<String> usernames, String groupId) {
        // groupId is the literal "tencent" when called from callUsers.
        dialOnlineDevices(activity, deviceTokens, usernames, groupId);
    }


    /**
     * Room prefix is channel, or "21504" when channel is empty, followed by "_" and the MD5 of
     * "local_remote_main". For example, channel "c", local "1" and remote "2" give "c_" +
     * md5("1_2_main").
     */
    public static void bindCvInfo(String localRoomId,String remoteRoomId,String channel){
        String roomId = TextUtils.isEmpty(channel)?"21504":channel;
       roomId = roomId+"_"+TextNormalizer.md5(localRoomId+"_"+remoteRoomId+"_main");
        Logger2.log(roomId);

        // Group id, device token, conversation id and order number come from the current session's
        // IM group extra. If that chain throws part way, the values read so far are kept and the
        // rest stay null or 0, so conversation_id can be sent as "0".
        String groupId = DemoCache.getSessionId();
        String deviceToken =null;
        IMGroupExtraBean groupExtraBean;
        String orderNo = null;
        int conversationId = 0;
        try {
            groupExtraBean = MessageDataEx.getIMGroupExtra(groupId);
            deviceToken = groupExtraBean.getData().getConversation().getDevice_token();
            conversationId = groupExtraBean.getData().getConversation().getId();
            orderNo = groupExtraBean.getData().getConversation().getOrder_no();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBindCVInfo requestBindCVInfo = new RequestBindCVInfo();
        requestBindCVInfo.setGroup_id(groupId);
        // Device token and order number are optional and are set only when non-empty; group id,
        // conversation id, prefix and room id are always set.
        if (!TextUtils.isEmpty(deviceToken)){
            requestBindCVInfo.setDevice_token(deviceToken);
        }
        requestBindCVInfo.setConversation_id(String.valueOf(conversationId));
        if (!TextUtils.isEmpty(orderNo)){
            requestBindCVInfo.setOrder_no(orderNo);
        }
        requestBindCVInfo.setPrefix(roomId);
        // room_id carries the raw local id, while prefix carries the hashed room name built above.
        requestBindCVInfo.setRoom_id(localRoomId);
        // The reply is ignored; neither success nor error changes any state.
        ApiRequest.bindVideoInfo(requestBindCVInfo, new HttpCallback2<HttpResultNew>() {

            @Override
            public void onSuccess(HttpResultNew httpResult) {

            }

            @Override
            public void onError(TxException error) {
            }
        });

    }


    /**
     * teamCall and teamSessionId are stored before validation, so a rejected call still changes
     * them. requestXkVideoCall later sends a team call's refuse/unsupported messages to teamSessionId.
     */
    public static void startCall(Activity activity, String targetUsername, String avType, boolean teamCall) {
        CommonVideoManager.teamCall = teamCall;
        if (teamCall) {
            teamSessionId = DemoCache.getSessionId();
        }
        if (TextUtils.isEmpty(targetUsername)) {
            ToastHelper2.showShortToast("targetUsername不能为空");
            return;
        }
        if (TextUtils.isEmpty(avType)) {
            ToastHelper2.showShortToast("avType不能为空");
            return;
        }

        // 设置对方userName唯一标识
        DemoCache.setPatientUserName(targetUsername);
        // Own account first, then the target; callUsers moves the own account to index 0 again in
        // any case.
        ArrayList<String> accounts = new ArrayList<>();
        accounts.add(DemoCache.getAccount());
        accounts.add(targetUsername);
        //设置通话类型 - 视频/音频
        CommonVideoManager.avType = avType;
        // An empty groupId is passed on, so startVideoCall and its dialog receive no group id from
        // this path.
        callUsers(activity, accounts, "");
    }

    public static void startLoginPolling(Activity activity) {
        // A one-element array lets LoginPollTask and LoginPollCallback share one retry counter; it
        // starts at Integer.MAX_VALUE.
        int[] loginTimes = new int[]{Integer.MAX_VALUE};
        Timer timer = new Timer();
        LoginPollTask loginPollTask = new LoginPollTask(activity, timer, loginTimes);
        // Runs the first poll at once, then every 10 seconds, until LoginPollTask or
        // LoginPollCallback cancels this timer.
        timer.schedule(loginPollTask, 0, 10 * 1000);
    }


    /**
     * Returns SenderInfoUser JSON: the team title comes from the NIM user info of the given
     * usernames, and the remaining fields come from the logged-in user. Usernames without cached
     * info, or with an empty name, are skipped; names "A", null, "B" give "A、B".
     */
    private static String buildSenderInfo(List<String> usernames) {
        String team_title = "";
        for (int i = 0; i < usernames.size(); i++) {
            String username = usernames.get(i);
            UserInfo info = NIMClient.getService(UserService.class).getUserInfo(username);
            if (info != null) {
                String name = info.getName();
                if (!TextUtils.isEmpty(name)) {
                    // The separator goes before every name but the first one added.
                    team_title += String.format(team_title.isEmpty() ? "%s" : "、%s", name);
                }

            }

        }
        SenderInfoUser senderInfoUser = new SenderInfoUser();
        senderInfoUser.setCurrentTeamTitle(team_title);
        // Needs a stored user; the getters below are called on it without a null check.
        User currentUser = UserSession.loadUserAs(User.class);
        senderInfoUser.setAvatar(currentUser.getAvatar());
        senderInfoUser.setUsername(currentUser.getUsername());
        senderInfoUser.setGender(currentUser.getGender());
        senderInfoUser.setNickname(currentUser.getNickname());
        senderInfoUser.setName(currentUser.getName());
        return JsonHelper.toJson(senderInfoUser);
    }

    /**
     * 参数
     *
     * @return
     */
    public static CommonVideoParamsV2 getParams() {
        return currentParams;
    }

    /**
     * 会话集合
     *
     * @return
     */
    public static List<String> getUsernames() {
        // Returns the same list object that callUsers received and reordered, not a copy; null
        // until callUsers has run its server route once.
        return usernames;
    }

    private static List<String> usernames;

    /**
     * @Description: 通知在线
     */
    private static void sendOnlineNotice() {
        // Falls back to conversation id 0 when the session's group extra cannot be read.
        String sessionId = DemoCache.getSessionId();
        int conversationId = 0;
        try {
            IMGroupExtraBean groupExtra = MessageDataEx.getIMGroupExtra(sessionId);

            conversationId = groupExtra.getData().getConversation().getId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only success gives feedback, as a toast; errors are dropped silently.
        ApiRequest.notifyOnline(String.valueOf(conversationId), new HttpCallback2<HttpResultNew>() {

            @Override
            public void onError(TxException error) {
            }

            @Override
            public void onSuccess(HttpResultNew response) {
                ToastHelper2.showShortToast("已成功通知健康通用户上线，请稍候");
            }
        });
    }

    /**
     * 请求 统一视频
     */
    private static void requestXkVideoCall(Context context, List<String> usernames,String groupId, String deviceToken, String sign) {
        Logger2.log("熙康发起统一视频请求: " + deviceToken);
        // The accept callback reads this key back, so it uses the token of the most recent request
        // stored under "targetDeviceToken".
        MmkvUtils.putSharedData(context, "targetDeviceToken", deviceToken);
        // The first argument is always an empty string; groupId is the literal "tencent" on the
        // callUsers route.
        XKVideoServLib.getInstance().requestVideo("", groupId, deviceToken, sign, new XKVideoServLib.VideoCallResponseListener() {
            @Override
            public void accept(String s) {
                Logger2.log("熙康统一视频请求accept：");
                String targetDeviceToken = (String) MmkvUtils.getSharedData(context, "targetDeviceToken", "");
                Logger2.log("熙康发起统一视频请求3: " + targetDeviceToken);

                // On accept, a call session starts for the same usernames and group, and then
                // CV_accept is posted.
                CallSessionHelper callSessionHelper= CallSessionHelper.getInstance(context);
                callSessionHelper.startSession(usernames,groupId,targetDeviceToken);
                RxBus.getDefault().post(new ActionEvent("CV_accept"));
            }

            @Override
            public void refuse(String s) {
                Logger2.log("熙康统一视频请求refuse");
                RxBus.getDefault().post(new ActionEvent("CV_refuse"));
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "对方拒绝", Toast.LENGTH_LONG).show();
                    }
                });
                // Type 0 and zero duration are used for both refusal and unsupported records.
                CusAvChatInfo cusAvChatInfo = new CusAvChatInfo();
                cusAvChatInfo.setAvchatType(0);
                cusAvChatInfo.setDuration(0);
                cusAvChatInfo.setState(AVChatRecordState.Rejected);
                // A refusal in a team call is recorded in the team session as a Rejected AV
                // message with zero duration.
                if (teamCall) {
                    IMTools.sendCusAVMessage(teamSessionId, SessionTypeEnum.Team, cusAvChatInfo);
                }
            }

            @Override
            public void unsupported(String s) {
                Logger2.log("熙康统一视频请求unsupported");
                RxBus.getDefault().post(new ActionEvent("CV_unsupported"));
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "对方不支持此厂商", Toast.LENGTH_LONG).show();
                    }
                });
                CusAvChatInfo cusAvChatInfo = new CusAvChatInfo();
                cusAvChatInfo.setAvchatType(0);
                cusAvChatInfo.setDuration(0);
                // An unsupported peer is recorded as Missed rather than Rejected; like a refusal,
                // it is sent only for team calls.
                cusAvChatInfo.setState(AVChatRecordState.Missed);
                if (teamCall) {
                    IMTools.sendCusAVMessage(teamSessionId, SessionTypeEnum.Team, cusAvChatInfo);
                }

            }
        });
    }

    public static void setUserBean(SessionResult.UserBean userBean){
        CommonVideoManager.userBean = userBean;
    }
    /**
     * The dialog opens only if pendingNotify is true and the stored param carries an RTC init
     * param; passing null reuses the previously stored param.
     */
    public static void openCallDialog(Activity activity, CustomNotificationParams.Param param) {
        if (pendingNotify) {
            if (param != null) {
                notificationParam = param;
            }
            if (notificationParam != null && notificationParam.getRtcInitParam() != null) {
                CommonVideoDialogActivity.start(activity, notificationParam, true);
            }
        }
    }

    public static void startVideoCall(Activity activity, List<String> accounts, String groupId){
        String account = DemoCache.getAccount();
        // remove(Object) drops only the first occurrence, then the own account is put at index 0;
        // on the callUsers path it is already first, so the order stays the same.
        accounts.remove(account);
        accounts.add(0, account);
        RequestCommonVideo requestCommonVideo = new RequestCommonVideo();
        requestCommonVideo.setUsernames(accounts);
        SessionTypeEnum typeEnum = DemoCache.getSessionTypeEnum();
        if (typeEnum == SessionTypeEnum.Team) {
            try {
                requestCommonVideo.setGroup_id(DemoCache.getSessionId());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        CommonVideoParamsV2 cParams = getParams();
        if (cParams != null) {
                // Needs at least two parameter strings: index 0 is the video info for the dialog,
                // and index 1 is the live-play info sent to the peer. With fewer than two, or with
                // null params, no dialog opens and nothing is sent.
                List<String> params = cParams.getParam();
                if (params != null && params.size() > 1) {
                boolean videoCall = false;
                JsonObject videoInfo = JsonHelper.fromJson(params.get(0), JsonObject.class);

                // videoCall is always false here, whatever avType holds.
                CommonVideoDialogActivity.start(activity, videoCall, videoInfo);

                JsonObject livePlayInfo = JsonHelper.fromJson(params.get(1), JsonObject.class);
                //发送消息
                CustomNotificationParams customNotificationParams = new CustomNotificationParams(1000);
                CustomNotificationParams.Param cus_extra = customNotificationParams.getCus_extra();
                cus_extra.setRtcInitParam(livePlayInfo);
                cus_extra.setCv_status(1004);
                cus_extra.setCv_sender_info(JsonHelper.fromJson(buildSenderInfo(accounts), JsonObject.class));
                cus_extra.setCv_call_type(avType);
                String sendData = JsonHelper.toJson(customNotificationParams);
                String patientUserName = DemoCache.getPatientUserName();
                // Always sent peer-to-peer to the user name stored by startCall, even when
                // teamCall is true.
                IMTools.sendCustomNotification(patientUserName, SessionTypeEnum.P2P, sendData);
            }
        }

    }

    /**
     * 通话
     */
    public static void callUsers(Activity activity, ArrayList<String> accounts, String groupId) {
        // Mutates accounts so own account is first, then keeps it as usernames for getUsernames and
        // startVideoCall.
        if (!AppConfig.openTencent || callType != CommonVideoCallType.TYPE_XK) {
            String account = DemoCache.getAccount();
            accounts.remove(account);
            accounts.add(0, account);
            usernames = accounts;
            RequestCommonVideo requestCommonVideo = new RequestCommonVideo();
            requestCommonVideo.setUsernames(getUsernames());
            // Team fields are added only for a team call made in a Team session: the group id
            // always, the order number when non-empty, and the conversation id when the
            // conversation lookup returns non-null.
            if (teamCall) {
                String sessionId = DemoCache.getSessionId();
                SessionTypeEnum typeEnum = DemoCache.getSessionTypeEnum();
                if (typeEnum == SessionTypeEnum.Team) {
                    requestCommonVideo.setGroup_id(sessionId);
                    IMGroupExtraBean.DataBean.ConversationBean conversation = MessageDataEx.getConversation(sessionId);
                    if (conversation != null) {
                        if (!TextUtils.isEmpty(conversation.getOrder_no())) {
                            requestCommonVideo.setOrder_no(conversation.getOrder_no());
                        }
                        requestCommonVideo.setConversation_id(String.valueOf(conversation.getId()));
                    }
                }
            }


            ApiRequest.requestCommonVideo(requestCommonVideo, new HttpCallback2<HttpResultNew<CommonVideoParamsV2>>(activity) {
                @Override
                public void onSuccess(HttpResultNew<CommonVideoParamsV2> response) {

                    // Code 0 stores the parameters and continues to startVideoCall; any other code
                    // is passed to onError, which toasts the server message.
                    if (response.getCode() == 0) {
                        CommonVideoManager.currentParams = response.getData();
                        startVideoCall(activity, getUsernames(), groupId);
                    } else {
                        this.onError(new TxException(response.getMessage()));
                    }
                }

                @Override
                public void onError(TxException error) {
                    ToastHelper2.showShortToast(error.getDetailMessage());
                }
            });
        } else {

            // While loggedIn is false this route does nothing, not even show a toast.
            if (loggedIn) {
                int conversationId = 0;
                try {
                    // Conversation id stays 0 if the group-extra chain throws.
                    conversationId = MessageDataEx.getIMGroupExtra(DemoCache.getSessionId()).getData().getConversation().getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ApiRequest.getDeviceTokens(String.valueOf(conversationId), new HttpCallback<HttpResultNew<List<HcDeviceToken>>>() {
                    @Override
                    public void onSuccess(HttpResultNew<List<HcDeviceToken>> response) {
                        if (response.getData() != null && !CollectionUtils.isEmpty(response.getData())) {
                            List<String> tokens = new ArrayList<String>();
                            for (int i = 0; i < response.getData().size(); i++) {

                                // Only tokens whose source is WXMINI, APP or H5 are kept, in
                                // response order; for example, [APP t1, PC t2, H5 t3] gives [t1,
                                // t3].
                                if (response.getData().get(i).getSource().equals("WXMINI")) {
                                    tokens.add(response.getData().get(i).getToken());
                                }
                                if (response.getData().get(i).getSource().equals("APP")) {
                                    tokens.add(response.getData().get(i).getToken());
                                }
                                if (response.getData().get(i).getSource().equals("H5")) {
                                    tokens.add(response.getData().get(i).getToken());
                                }
                            }

                            // The server is told the user is online before dialing. If no token
                            // had a kept source, the list is empty and nothing is queried, so no
                            // toast appears.
                            notifyOnline();
                            checkOnlineAndDial(activity, tokens, accounts, "tencent");
                            return;
                        }
                        // Reached only when the data is null or empty.
                        ToastHelper2.showShortToast("对方没有设备信息");

                    }

                    @Override
                    public void onError(TxException t) {
                        ToastHelper2.showShortToast(t.toString());
                    }
                });
            }
        }
    }


    public static void startStatusTimer() {
        running = true;
        String sessionId = DemoCache.getSessionId();
        // The conversation id is read once, here, and every tick of this timer reuses it.
        String conversationId = MessageDataEx.getConversationId(sessionId);
        statusTimer = new Timer();
        statusTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (isRunning()) {
                    VideoStatusParams videoStatusParams = new VideoStatusParams();
                    videoStatusParams.setConversation_id(conversationId);
                    // Each tick reports video_status 1 for the conversation and keeps the returned
                    // handle so stopTimers can stop the latest request.
                    videoStatusParams.setVideo_status(1);
                    setStopHandle(ApiRequest.sendVideoStatus(videoStatusParams, new HttpCallback2<HttpResultNew>() {
                        @Override
                        public void onSuccess(HttpResultNew httpResult) {

                        }

                        @Override
                        public void onError(TxException error) {
                        }
                    }));
                }
            }
        };
        // The first tick runs immediately, then every 10 seconds on the Timer's background thread.
        statusTimer.schedule(statusTimerTask, 0, 10 * 1000);
    }


    /**
     * 通过厂商SDK拨号
     *
     * @param activity
     * @param deviceTokens
     * @param usernames
     * @param groupId
     */
    private static void dialOnlineDevices(Activity activity, List<String> deviceTokens, List<String> usernames, String groupId) {
        // Built once and passed as the sign argument of every video request made below.
        String senderInfo = buildSenderInfo(usernames);
        // Each token is queried in its own call with a one-element list, so every device that
        // replies as online starts its own video request.
        for (int i = 0; i < deviceTokens.size(); i++) {
            DeviceBean deviceBean = new DeviceBean();
            deviceBean.setDeviceToken(deviceTokens.get(i));
            List<DeviceBean> deviceBeanList = new ArrayList<>();
            deviceBeanList.add(deviceBean);
            XKVideoServLib.getInstance().getOnlineStatusList("", deviceBeanList, new XKVideoServLib.OnlineStatusListener() {
                @Override
                public void onReturn(List<DeviceBean> list) {
                    Logger2.log("在线用户列表: " + JsonHelper.toJson(list));
                    if (list != null && list.size() > 0) {
                        DeviceBean firstDevice = list.get(0);
                        activity.runOnUiThread(() -> {
                            // Only status "0" counts as online; any other status shows the offline
                            // toast.
                            if (list == null || list.size() <= 0 || !TextUtils.equals("0", list.get(0).getStatus())) {
                                //不在线
                                Logger2.log("在线else: ");
                                ToastHelper2.showShortToast("对方不在线");
                                return;
                            }
                            //在线
                            Logger2.log("在线if: ");
                            Logger2.log("targetDeviceToken4: " + firstDevice.getDeviceToken() + "targetDeviceToken4: " + deviceTokens);

                            //发起统一视频请求  deviceToken设备号
                            requestXkVideo(activity,usernames,groupId,firstDevice.getDeviceToken(), senderInfo);
                        });
                    }
                }
            });
        }
    }

    public static void stopTimers() {
        // running is cleared first, so a tick that fires during cancellation skips its request.
        // The references are not cleared, and a later startStatusTimer creates new ones.
        running = false;
        if (statusTimer != null) {
            statusTimer.cancel();
        }
        if (statusTimerTask != null) {
            statusTimerTask.cancel();
        }
        if (stopHandle != null) {
            stopHandle.stop();
        }
    }
}
