/*
 * Gets the app user into the IM session before any meeting action, then creates or enters a
 * TUIRoom. ensureLoggedIn checks whether TUILogin already holds the current app user. If not, it
 * shows a loading dialog, fetches video parameters from the server and passes them to
 * loginAndSetProfile, which logs in and pushes the user's avatar and name as the IM profile.
 * createRoom and enterRoom make their room call only from the MeetingCallback success path, so
 * login comes first. The loading dialog and userId fields live on the single shared instance and
 * are reused across calls.
 */
package callvideo;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.alleno.ccvideolibrary.network.model.CommonVideoParam;
import com.alleno.txutils.widget.LoadingDialog;
import com.alleno.txutils.network.callback.HttpCallback2;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.SessionResult;
import com.alleno.txutils.util.ToastHelper2;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.liteav.tuiroom.TUIRoom;
import com.tencent.liteav.tuiroom.model.TUIRoomCoreDef;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import api.ApiRequest;

import account.UserHelper;

import app.logger.Logger2;

public class CommonMeetingTools {

    /**
     * Holds the SDK user id taken from the fetched video parameters and is overwritten on every
     * login attempt.
     */
    private String userId;
    /**
     * Created in ensureLoggedIn only when a callback is given, which is why each dismiss call sits
     * inside a callback null check.
     */
    private LoadingDialog loadingDialog;

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static CommonMeetingTools instance;

    public static CommonMeetingTools getInstance() {
        if (instance == null) {
            instance = new CommonMeetingTools();
        }

        return instance;
    }

    /**
     * Logs into TUILogin with the server-issued app id, user id and signature, then sets the IM
     * nickname and avatar from the current app user. The callback's onSuccess is posted to the UI
     * thread 500 ms later whether the profile update succeeds or fails, so a profile error never
     * stops a meeting from opening.
     */
    private void loginAndSetProfile(final Context context, CommonVideoParam videoParam,
                                    final MeetingCallback callback) {
        userId = videoParam.getUserId();
        // The app id arrives as a string, so a non-numeric value throws NumberFormatException here
        // before login starts.
        int sdkAppId = Integer.parseInt(videoParam.getSdkAppId());
        String userSig = videoParam.getUserSig();

        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(3);

        TUILogin.login(context, sdkAppId, userId, userSig, new TUICallback() {
            @Override
            public void onError(final int errorCode, final String errorInfo) {
                // Tells the caller and closes the loading dialog; the toast with the code and
                // message still shows when there is no callback.
                if (callback != null) {
                    callback.onError(errorCode, errorInfo);
                    loadingDialog.dismiss();
                }
                ToastHelper2.showShortToast(String.format("[视频会议]登录失败，功能暂不可用[%d]%s", errorCode, errorInfo));
                Logger2.log("CommonMeetingTools： login fail code: " + errorCode + " msg:" + errorInfo);
            }

            @Override
            public void onSuccess() {
                Logger2.log("CommonMeetingTools： login onSuccess");
                SessionResult.UserBean user = UserHelper.currentUser();
                // The profile step and the success notice run only when an app user is signed in.
                if (user != null) {
                    V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                    v2TIMUserFullInfo.setFaceUrl(user.getAvatar());
                    v2TIMUserFullInfo.setNickname(user.getName());

                    V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            Logger2.log("CommonMeetingTools： set profile success.");

                            // Posting to the UI thread means the caller's room call, made from
                            // onSuccess, runs on the main thread.
                            ThreadUtils.runOnUiThreadDelayed(() ->{
                                if (callback != null) {
                                    callback.onSuccess();
                                    loadingDialog.dismiss();
                                }
                            },500);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Logger2.log("CommonMeetingTools： set profile failed errorCode : " + errorCode + " errorMsg : " + errorMsg);

                            // A failed profile update is only logged, and the caller is still told
                            // that login succeeded, after the same delay.
                            ThreadUtils.runOnUiThreadDelayed(() ->{
                                if (callback != null) {
                                    callback.onSuccess();
                                    loadingDialog.dismiss();
                                }
                            },500);
                        }
                    });
                }
            }
        });
    }

    /**
     * Creates a room after ensuring login, with the current app user's id as owner and free speech
     * mode. If login fails, the user sees a toast saying the meeting environment is still
     * initialising.
     */
    public void createRoom(final Context context, final String roomId, final String roomName,
                            final boolean isEnableVideo, final boolean isEnableAudio,
                           final CreateRoomCallback callback) {
        ensureLoggedIn(context, new MeetingCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastHelper2.showShortToast("视频会议环境正在初始化，请稍后再试");
            }

            @Override
            public void onSuccess() {
                // 创建房间
                final String userId = UserHelper.currentUser() != null ? UserHelper.currentUser().getId() : "";
                TUIRoom tuiRoom = TUIRoom.sharedInstance(context);
                // The audio flag is passed before the video flag, the reverse of this method's
                // parameter order.
                tuiRoom.createRoom(roomId, userId, roomName, TUIRoomCoreDef.SpeechMode.FREE_SPEECH,
                        isEnableAudio, isEnableVideo);
            }
        });
    }

    /**
     * 描述：加入视频会议
     *
     * @param roomId         会议房间号
     * @param roomName       会议标题
     * @param isEnableAudio  是否开启音频
     * @param isEnableVideo  是否开启视频
     */
    public void enterRoom(final Context context, final String roomId, final String roomName,
                             final boolean isEnableVideo, final boolean isEnableAudio) {

        // Refuses to start while any call or meeting screen is open; canStartMeeting has already
        // shown the reason in a toast.
        if (!MeetingActivityHelper.canStartMeeting()) return;

        // 会议登录入口
        ensureLoggedIn(context, new MeetingCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastHelper2.showShortToast("视频会议环境正在初始化，请稍后再试");
            }

            @Override
            public void onSuccess() {
                // 进入房间
                final String userId = UserHelper.currentUser() != null ? UserHelper.currentUser().getId() : "";
                TUIRoom tuiRoom = TUIRoom.sharedInstance(context);
                // As in createRoom, audio comes before video here.
                tuiRoom.enterRoom(roomId, userId, roomName, isEnableAudio, isEnableVideo);
            }
        });
    }

    /**
     * 描述：保证登录互动IM
     */
    public void ensureLoggedIn(final Context context, final MeetingCallback callback) {

        // Counts as already logged in only when TUILogin's user id equals the app user's username;
        // any other account, or no login, takes the full fetch-and-login path. currentUser() is
        // dereferenced directly, so an app user must be signed in before this is called.
        String userIdCache = UserHelper.currentUser().getUsername();
        Logger2.log("CommonMeetingTools： APP用户 : " + userIdCache + " TIM用户 : " + TUILogin.getUserId());
        if (TUILogin.isUserLogined() && TextUtils.equals(userIdCache, TUILogin.getUserId())) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        // Any earlier dialog is dismissed first so that only one is on screen.
        if (callback != null) {
            if (loadingDialog != null) loadingDialog.dismiss();
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(context).build();
            loadingDialog.show();
        }

        // 获取会议参数
        ApiRequest.fetchCommonVideoParam(new HttpCallback2<HttpResultNew<CommonVideoParam>>() {
            @Override
            public void onSuccess(HttpResultNew<CommonVideoParam> result) {
                // A code of 0 means the parameters are usable. Any other code is wrapped in a
                // TxException and sent through onError below, so both kinds of failure toast the
                // message and notify the callback in the same way.
                if (result.getCode() == 0) {
                    CommonVideoParam data = result.getData();

                    //登录并设置用户资料
                    loginAndSetProfile(context, data, callback);
                }
                else {
                    onError(new TxException(result));
                }
            }

            @Override
            public void onError(TxException e) {
                ToastHelper2.showShortToast(e.getDetailMessage());
                if (callback != null) {
                    callback.onError(e.getResultCode(), e.getDetailMessage());
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public interface CreateRoomCallback{}

    /**
     * Reports the outcome of ensureLoggedIn. onSuccess runs directly on the calling thread when
     * the user is already logged in, and on the UI thread after a fresh login.
     */
    public interface MeetingCallback {
        void onError(int errorCode, String errorMsg);

        void onSuccess();
    }

}
