/*
 * Bridges calls from uni-app mini-program JavaScript to native features by running each call
 * inside the transparent UtilsTransActivity4MainProcess with a per-feature delegate. Each
 * delegate's static call stores the JS callback under a fresh request code in the shared
 * pendingCallbacks list. It then starts the host activity for result, passing the delegate
 * INSTANCE, the raw JSON message and that code as extras. The delegate's onCreated parses the
 * message, performs the action (file preview, IM, sharing, contact picking, certificates, calls or
 * routing) and ends through finishWithResult or finishActivity. The caller must forward its
 * onActivityResult to handleActivityResult, which invokes the matching callback with the parsed
 * extra_respond JSON and drops it from the list.
 */
package com.alleno.prototype.module.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import image.ImageLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.blankj.utilcode.util.UtilsTransActivity4MainProcess;
import com.blankj.utilcode.util.ProcessUtils;
import com.alleno.prototype.helper.ContactSelectHelper;
import com.alleno.prototype.module.hybrid.activity.FileReaderActivity;
import com.alleno.prototype.module.hybrid.model.HybridResult;
import com.alleno.prototype.module.main.activity.HomeActivity;
import com.alleno.prototype.module.mdt.model.BridgeConversation;
import com.alleno.prototype.module.mdt.model.CAStartSignParams;
import com.alleno.prototype.module.mdt.model.CallAVParams;
import com.alleno.prototype.module.mdt.model.ContactParams;
import com.alleno.prototype.module.mdt.model.PreviewFileParams;
import com.alleno.prototype.module.mdt.model.RouterParam;
import com.alleno.prototype.module.mdt.model.SavaPhotoParams;
import com.alleno.prototype.module.mdt.model.SendQuestionnaireMessageParams;
import com.alleno.prototype.module.mdt.model.ShareParams;
import com.alleno.prototype.module.personal.model.User;
import com.alleno.prototype.module.session.P2PMessageActivity;
import com.alleno.prototype.module.session.SessionHelper;
import com.alleno.prototype.module.session.activity.TeamMessageActivity;
import com.alleno.prototype.module.session.impl.SendCusIMMessageCallback;
import com.alleno.prototype.module.session.tools.IMTools;
import com.alleno.txutils.util.ActivityStack;
import com.alleno.txutils.util.ToastHelper2;
import com.alleno.txutils.util.JsonHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.taobao.weex.bridge.JSCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import app.session.UserSession;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import callvideo.CommonVideoManager;

import app.logger.Logger2;

import app.ca.CaSignManager;

import app.config.RouterHelper;

/**
 * All members are static, so the pending-callback list and the counter are shared by every
 * delegate and every caller in the process that loaded this class.
 */
public class UniNavHelper {
    /**
     * Each pair is (request code, JS callback). An entry is added by a delegate's call before the
     * host starts, and entries leave the list only through handleActivityResult.
     */
    private static List<Pair<Integer, UniJSCallback>> pendingCallbacks = new ArrayList<>();
    /**
     * Seeded at 20000, so the first code handed out by nextRequestCode is 20001.
     */
    private static final AtomicInteger requestCodeCounter = new AtomicInteger(20000);

    /**
     * Returns the live list, not a copy, so the delegates' call methods add their pairs straight
     * into the shared state.
     */
    static List getPendingCallbacks() {
        return pendingCallbacks;
    }

    /**
     * Ends the host without setting a result. The caller's onActivityResult still fires, with null
     * data, so handleActivityResult hands the callback whatever JsonHelper.fromJson makes of a
     * null string.
     */
    public static void finishActivity(UtilsTransActivity activity) {
        activity.finish();
    }

    /**
     * Writes the result as a JSON string under extra_respond, the key handleActivityResult reads
     * back, and passes the request code as the result code. setResult has to run before finish for
     * the result to travel back with the finished activity.
     */
    public static void finishWithResult(UtilsTransActivity activity, int requestCode, JSONObject result) {
        Intent intent = new Intent();
        intent.putExtra("extra_respond", JsonHelper.toJson(result));
        activity.setResult(requestCode, intent);
        activity.finish();
    }

    /**
     * Linear scan that returns the first callback registered under requestCode, or null when none
     * is pending. The null is how handleActivityResult tells its own codes apart from other
     * activity results.
     */
    private static UniJSCallback findCallback(int requestCode) {
        for (Pair<Integer, UniJSCallback> pendingCallback : pendingCallbacks) {
            if (requestCode == pendingCallback.first) {
                return pendingCallback.second;
            }
        }
        return null;
    }

    // Request codes cycle in a fixed range so they never grow without bound
    public static int nextRequestCode() {
        // Worked through: at 30001 the check resets the counter to 20000 and the increment returns
        // 20001. At exactly 30000 the check fails and 30001 is returned, so codes run from 20001
        // to 30001.
        if (requestCodeCounter.get() > 30000) {
            requestCodeCounter.set(20000);
        }
        return requestCodeCounter.incrementAndGet();
    }

    /**
     * Must be called from onActivityResult of the activity that ran a delegate's call, with the
     * requestCode it received. It returns true when a pending callback matched and was consumed,
     * and false so the caller can handle results it does not own. resultCode is not read; matching
     * is on requestCode alone.
     */
    public static boolean handleActivityResult(int requestCode, final int resultCode, final Intent data) {
        JSCallback callback;
        if ((callback = findCallback(requestCode)) != null) {
            // data is null when the host finished without a result, for example through
            // finishActivity; in that case a null string goes to JsonHelper.fromJson.
            JSONObject uniPluginResults = JsonHelper.fromJson(data == null ? null : data.getStringExtra("extra_respond"), JSONObject.class);
            // The JS side receives the parsed response object, or whatever fromJson returns when
            // no extra_respond was set.
            callback.invoke(uniPluginResults);
            // Only the keys are logged; values may hold tokens or user data
            LogUtils.iTag("uni", "当前进程:\n" + ProcessUtils.getCurrentProcessName() + "\ncallback:\n"
                    + (uniPluginResults == null ? null : uniPluginResults.keySet()));
            // Removing the entry after invoking means a second result with the same code finds
            // nothing, and this method then returns false.
            removeCallback(requestCode);
            return true;
        }
        return false;
    }

    /**
     * Walks backwards so that removing index i doesn't shift the elements still to be checked. It
     * removes every entry with the code, not only the first one that findCallback returned.
     */
    private static void removeCallback(int reqCode) {
        for (int i = pendingCallbacks.size() - 1; i >= 0; i--) {
            if (pendingCallbacks.get(i).first == reqCode) {
                pendingCallbacks.remove(i);
            }
        }
    }

    /**
     * Hands the intent to the uni-app mini-program SDK, which starts the activity inside the task
     * of the mini-program identified by appId.
     */
    public static void startUniMPTask(String appId, Intent intent) {
        DCUniMPSDK.getInstance().startActivityForUniMPTask(appId, intent);
    }

    /**
     * Opens the file viewer for a url sent from JS. It answers at once with code "0" and message
     * "OK" and does not wait for the viewer to close.
     */
    public static final class Delegate4PreviewFile extends UtilsTransActivity.TransActivityDelegate {
        /**
         * The single delegate object handed to the host through the intent. It keeps no per-call
         * state; everything specific to a call comes from the intent extras.
         */
        private static Delegate4PreviewFile INSTANCE = new Delegate4PreviewFile();

        /**
         * Runs in the calling activity's process. It reserves a request code, registers the
         * callback under that code, and then starts the host for result. Registering first matters
         * because handleActivityResult only recognises codes already in the list. Every other
         * delegate's call repeats this sequence.
         */
        public static void call(Activity activity, String msg, UniJSCallback callback) {
            Logger2.info("当前进程-call：" + ProcessUtils.getCurrentProcessName());
            int requestCode = UniNavHelper.nextRequestCode();
            UniNavHelper.getPendingCallbacks().add(Pair.create(requestCode, callback));
            Intent intent = new Intent(activity, UtilsTransActivity4MainProcess.class);
            // extra_delegate is the extra from which UtilsTransActivity picks the delegate whose
            // onCreated it runs inside the host.
            intent.putExtra("extra_delegate", INSTANCE);
            intent.putExtra("extra_msg", msg);
            // The code also travels as extra_code because the host reads it back from its own
            // intent and passes it to finishWithResult.
            intent.putExtra("extra_code", requestCode);
            // The same code is given to startActivityForResult, so the result comes back tagged
            // with it.
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCreated(@NonNull UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            Logger2.info("当前进程-action：" + ProcessUtils.getCurrentProcessName());
            Intent intent = activity.getIntent();
            // Falls back to 0 when extra_code is missing. The value read here is the one
            // finishWithResult reports back as the result code.
            int requestCode = intent.getIntExtra("extra_code", 0);
            String msg = intent.getStringExtra("extra_msg");
            PreviewFileParams previewFileParams = JsonHelper.fromJson(msg, PreviewFileParams.class);
            // A missing message, unparsable JSON or an empty url skips opening the viewer but
            // still falls through to the OK response below.
            if (previewFileParams != null && !TextUtils.isEmpty(previewFileParams.getUrl())) {
                FileReaderActivity.start(previewFileParams.getUrl(),previewFileParams.getName());
            }
            finishWithResult(activity, requestCode, new HybridResult<>("0", "OK", null).toJSONObject());
        }
    }

    /**
     * Sends a questionnaire IM message described by the JSON message. The host stays open until
     * IMTools reports success or failure, and only then answers.
     */
    public static final class Delegate4SendCusIMMessage extends UtilsTransActivity.TransActivityDelegate {
        private static Delegate4SendCusIMMessage INSTANCE = new Delegate4SendCusIMMessage();

        public static void call(Activity activity, String msg, UniJSCallback callback) {
            Logger2.info("当前进程-call：" + ProcessUtils.getCurrentProcessName());
            int requestCode = UniNavHelper.nextRequestCode();
            UniNavHelper.getPendingCallbacks().add(Pair.create(requestCode, callback));
            Intent intent = new Intent(activity, UtilsTransActivity4MainProcess.class);
            intent.putExtra("extra_delegate", INSTANCE);
            intent.putExtra("extra_msg", msg);
            intent.putExtra("extra_code", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCreated(@NonNull UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            Logger2.info("当前进程-action：" + ProcessUtils.getCurrentProcessName());
            Intent intent = activity.getIntent();
            int requestCode = intent.getIntExtra("extra_code", 0);
            String msg = intent.getStringExtra("extra_msg");
            try {
                SendQuestionnaireMessageParams sendQuestionnaireMessageParams = JsonHelper.fromJson(msg, SendQuestionnaireMessageParams.class);
                if (sendQuestionnaireMessageParams != null) {
                    // Only session_type "1" selects a team session; "0", any other value or null
                    // selects P2P. For example, {"session_type":"1"} sends to a team, while a
                    // missing field sends to a one-to-one session.
                    SessionTypeEnum type = TextUtils.equals("1", sendQuestionnaireMessageParams.getSession_type()) ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
                    IMTools.sendQuestionnaireMessage(sendQuestionnaireMessageParams.getSession_id(), type, sendQuestionnaireMessageParams.getContent(),
                            new SendCusIMMessageCallback() {
                                @Override
                                public void success() {
                                    // Success answers through HybridResult with code "0" and
                                    // message "OK".
                                    finishWithResult(activity, requestCode, new HybridResult<>("0", "OK", null).toJSONObject());
                                }

                                @Override
                                public void error(@Nullable String errorMessage) {
                                    // The error text from the send goes into the message field
                                    // with code "-1" and may be null.
                                    finishWithResult(activity, requestCode, new HybridResult<>("-1", errorMessage, null).toJSONObject());
                                }

                            });
                }
            } catch (Exception e) {
                // Exceptions thrown synchronously while parsing or starting the send become a "-1"
                // response carrying the exception message, so the JS caller still gets an answer.
                finishWithResult(activity, requestCode, new HybridResult<>("-1", e.getMessage(), null).toJSONObject());
            }
        }
    }

    /**
     * Returns the stored user as a JSON object when logged in and an empty object otherwise, so JS
     * sees an empty object rather than nothing when logged out.
     */
    public static final class Delegate4getUserInfo extends UtilsTransActivity.TransActivityDelegate {
        private static Delegate4getUserInfo INSTANCE = new Delegate4getUserInfo();

        public static void call(Activity activity, String msg, UniJSCallback callback) {
            Logger2.info("当前进程-call：" + ProcessUtils.getCurrentProcessName());
            int requestCode = UniNavHelper.nextRequestCode();
            UniNavHelper.getPendingCallbacks().add(Pair.create(requestCode, callback));
            Intent intent = new Intent(activity, UtilsTransActivity4MainProcess.class);
            intent.putExtra("extra_delegate", INSTANCE);
            intent.putExtra("extra_msg", msg);
            intent.putExtra("extra_code", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCreated(@NonNull UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            Logger2.info("当前进程-action：" + ProcessUtils.getCurrentProcessName());
            Intent intent = activity.getIntent();
            int requestCode = intent.getIntExtra("extra_code", 0);
            String msg = intent.getStringExtra("extra_msg");
            // Login state is read when the host runs, not when call was made.
            if (UserSession.isLoggedIn()) {
                User user = UserSession.loadUserAs(User.class);
                // The user is written to JSON text and parsed back with fastjson, so the response
                // is a JSONObject with the same fields. The cast relies on the serialized user
                // being a JSON object.
                JSONObject userObj = (JSONObject) JSON.parse(JsonHelper.toJson(user));
                finishWithResult(activity, requestCode, userObj);
            } else {
                finishWithResult(activity, requestCode, new JSONObject());
            }
        }
    }

    /**
     * Returns {access_token: ...} when logged in. When logged out it passes null as the result
     * rather than an empty object, unlike Delegate4getUserInfo.
     */
    public static final class Delegate4getToken extends UtilsTransActivity.TransActivityDelegate {
        private static Delegate4getToken INSTANCE = new Delegate4getToken();

        public static void call(Activity activity, String msg, UniJSCallback callback) {
            Logger2.info("当前进程-call：" + ProcessUtils.getCurrentProcessName());
            int requestCode = UniNavHelper.nextRequestCode();
            UniNavHelper.getPendingCallbacks().add(Pair.create(requestCode, callback));
            Intent intent = new Intent(activity, UtilsTransActivity4MainProcess.class);
            intent.putExtra("extra_delegate", INSTANCE);
            intent.putExtra("extra_msg", msg);
            intent.putExtra("extra_code", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCreated(@NonNull UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            Logger2.info("当前进程-action：" + ProcessUtils.getCurrentProcessName());
            Intent intent = activity.getIntent();
            int requestCode = intent.getIntExtra("extra_code", 0);
            String msg = intent.getStringExtra("extra_msg");
            if (UserSession.isLoggedIn()) {
                String access_token = UserSession.getInstance().getAccessToken(activity);
                JSONObject userObj = new JSONObject();
                userObj.put("access_token", access_token);
                finishWithResult(activity, requestCode, userObj);
            } else {
                finishWithResult(activity, requestCode, null);
            }
        }
    }

    /**
     * Builds a share from the JSON message and either shares straight to one platform or opens a
     * share panel. The host stays open until the share listener reports an outcome.
     */
    public static final class Delegate4openShare extends UtilsTransActivity.TransActivityDelegate {
        private static Delegate4openShare INSTANCE = new Delegate4openShare();

        public static void call(Activity activity, String msg, UniJSCallback callback) {
            Logger2.info("当前进程-call：" + ProcessUtils.getCurrentProcessName());
            int requestCode = UniNavHelper.nextRequestCode();
            UniNavHelper.getPendingCallbacks().add(Pair.create(requestCode, callback));
            Intent intent = new Intent(activity, UtilsTransActivity4MainProcess.class);
            intent.putExtra("extra_delegate", INSTANCE);
            intent.putExtra("extra_msg", msg);
            intent.putExtra("extra_code", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCreated(@NonNull UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            Logger2.info("当前进程-action：" + ProcessUtils.getCurrentProcessName());
            Intent intent = activity.getIntent();
            int requestCode = intent.getIntExtra("extra_code", 0);
            String msg = intent.getStringExtra("extra_msg");
            ShareParams shareParams = JsonHelper.fromJson(msg, ShareParams.class);

            String content = shareParams.getText();
            String webUrl = shareParams.getWebUrl();
            String title = shareParams.getTitle();
            String icon = shareParams.getThumbUrl();
            String desc = shareParams.getDescription();

            ShareAction shareAction = new ShareAction(activity);
            // Plain text wins: a non-empty text is shared as text, and webUrl, title, thumbnail
            // and description are ignored. Otherwise a web-link card is built, and only the
            // optional fields that are non-empty are set on it.
            if (!TextUtils.isEmpty(content)) {
                shareAction.withText(content);
            } else {
                UMWeb web = new UMWeb(webUrl);
                if (!TextUtils.isEmpty(title)) {
                    web.setTitle(title);
                }
                if (!TextUtils.isEmpty(icon)) {
                    web.setThumb(new UMImage(activity, icon));
                }
                if (!TextUtils.isEmpty(desc)) {
                    web.setDescription(desc);
                }
                shareAction.withMedia(web);
            }

            // onResult, onError and onCancel each finish with data set to "success", "error" or
            // "cancel". onStart only logs, so the response waits for one of the other three.
            UMShareListener umShareListener = new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    Logger2.info("UShare: onStart:" + share_media.toString());
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    Logger2.info("UShare: onResult:" + share_media.toString());
                    JSONObject result = new JSONObject();
                    result.put("data", "success");
                    finishWithResult(activity, requestCode, result);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    Logger2.info("UShare: onError:" + share_media.toString() + "===throwable:" + throwable.getMessage());
                    JSONObject result = new JSONObject();
                    result.put("data", "error");
                    finishWithResult(activity, requestCode, result);
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    Logger2.info("UShare: onCancel:" + share_media.toString());
                    JSONObject result = new JSONObject();
                    result.put("data", "cancel");
                    finishWithResult(activity, requestCode, result);
                }
            };
            // shareMedia picks the target. WXSceneSession maps to SHARE_MEDIA.WEIXIN,
            // WXSceneTimeline to WEIXIN_CIRCLE and WXSceneFavorite to WEIXIN_FAVORITE, each shared
            // directly. Any other value, null included, opens a panel listing WEIXIN and
            // WEIXIN_CIRCLE for the user to choose.
            String shareId = shareParams.getShareMedia();
            if ("WXSceneSession".equals(shareId)) {
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
            } else if ("WXSceneTimeline".equals(shareId)) {
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).share();
            } else if ("WXSceneFavorite".equals(shareId)) {
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE).setCallback(umShareListener).share();
            } else {
                shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .open();
            }

        }
    }

    /**
     * Opens the contact picker, seeded with the preselected and enabled ids from the JSON message,
     * and returns the chosen users under data.
     */
    public static final class Delegate4selectContact extends UtilsTransActivity.TransActivityDelegate {
        private static Delegate4selectContact INSTANCE = new Delegate4selectContact();

        public static void call(Activity activity, String msg, UniJSCallback callback) {
            Logger2.info("当前进程-call：" + ProcessUtils.getCurrentProcessName());
            int requestCode = UniNavHelper.nextRequestCode();
            UniNavHelper.getPendingCallbacks().add(Pair.create(requestCode, callback));
            Intent intent = new Intent(activity, UtilsTransActivity4MainProcess.class);
            intent.putExtra("extra_delegate", INSTANCE);
            intent.putExtra("extra_msg", msg);
            intent.putExtra("extra_code", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCreated(@NonNull UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            Logger2.info("当前进程-action：" + ProcessUtils.getCurrentProcessName());
            Intent intent = activity.getIntent();
            int requestCode = intent.getIntExtra("extra_code", 0);
            String msg = intent.getStringExtra("extra_msg");
            // These defaults hold when the message or its fields are absent: no section, no
            // preselected or enabled ids, and a limit of -1.
            String section_id = "";
            int limit = -1;
            ArrayList<String> selectedUserIds = new ArrayList<>();
            ArrayList<String> enableUserIds = new ArrayList<>();
            if (msg != null) {
                ContactParams contactParams = JsonHelper.fromJson(msg, ContactParams.class);
                if (contactParams != null) {
                    if (contactParams.getSelectedUserIds() != null) {
                        selectedUserIds.addAll(contactParams.getSelectedUserIds());
                    }
                    if (contactParams.getEnableUserIds() != null) {
                        enableUserIds.addAll(contactParams.getEnableUserIds());
                    }
                    if (!TextUtils.isEmpty(contactParams.getSection_id())) {
                        section_id = contactParams.getSection_id();
                    }
                    // limit is copied whenever the message parses, so a message without it uses
                    // whatever ContactParams returns for the field.
                    limit = contactParams.getLimit();
                }
            }
            // limit != 1 is passed as the multi-select flag. A limit of 1 gives a single choice,
            // while the default -1 or a value such as 5 allows several; the limit itself is passed
            // on as well.
            ContactSelectHelper.selectContacts(section_id, selectedUserIds, limit != 1, limit, enableUserIds, users -> {
                // A null list ends the host without a result, which reaches the JS callback
                // through handleActivityResult as a response with no data.
                if (users != null) {
                    JSONObject data = new JSONObject();
                    data.put("data", users);
                    finishWithResult(activity, requestCode, data);
                } else {
                    finishActivity(activity);
                }
            });
        }
    }

    /**
     * Saves an image from a url or a base64 string. It answers "0"/"OK" or "-1" with the error
     * text, and shows a toast in both cases.
     */
    public static final class Delegate4saveImage extends UtilsTransActivity.TransActivityDelegate {
        private static Delegate4saveImage INSTANCE = new Delegate4saveImage();

        public static void call(Activity activity, String msg, UniJSCallback callback) {
            Logger2.info("当前进程-call：" + ProcessUtils.getCurrentProcessName());
            int requestCode = UniNavHelper.nextRequestCode();
            UniNavHelper.getPendingCallbacks().add(Pair.create(requestCode, callback));
            Intent intent = new Intent(activity, UtilsTransActivity4MainProcess.class);
            intent.putExtra("extra_delegate", INSTANCE);
            intent.putExtra("extra_msg", msg);
            intent.putExtra("extra_code", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCreated(@NonNull UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            Logger2.info("当前进程-action：" + ProcessUtils.getCurrentProcessName());
            Intent intent = activity.getIntent();
            int requestCode = intent.getIntExtra("extra_code", 0);
            String msg = intent.getStringExtra("extra_msg");
            SavaPhotoParams savaPhotoParams = JsonHelper.fromJson(msg, SavaPhotoParams.class);
            if (savaPhotoParams != null) {
                // url is checked first, so when both url and base64 are set only the url is used.
                if (!TextUtils.isEmpty(savaPhotoParams.getUrl())) {
                    ImageLoader.saveImageByUrl(activity, savaPhotoParams.getUrl(), new ImageLoader.SaveCallback() {
                        @Override
                        public void error(String msg) {
                            // The response goes out first, and then the toast shows the same error
                            // text to the user.
                            finishWithResult(activity, requestCode, new HybridResult<>("-1", msg).toJSONObject());
                            ToastHelper2.showShortToast(msg);
                        }

                        @Override
                        public void success(String msg) {
                            // The success toast is fixed text, whatever msg the loader passed.
                            finishWithResult(activity, requestCode, new HybridResult<>("0", "OK").toJSONObject());
                            ToastHelper2.showShortToast("图片已保存至相册");
                        }
                    });
                } else if (!TextUtils.isEmpty(savaPhotoParams.getBase64())) {
                    ImageLoader.saveImageByBase64(activity, savaPhotoParams.getBase64(), new ImageLoader.SaveCallback() {
                        @Override
                        public void error(String msg) {
                            finishWithResult(activity, requestCode, new HybridResult<>("-1", msg).toJSONObject());
                            ToastHelper2.showShortToast(msg);
                        }

                        @Override
                        public void success(String msg) {
                            finishWithResult(activity, requestCode, new HybridResult<>("0", "OK").toJSONObject());
                            ToastHelper2.showShortToast("图片已保存至相册");
                        }
                    });
                }
            }
        }
    }

    /**
     * Resets the stored certificate through CaSignManager and finishes straight away without a
     * result, so the JS callback gets no payload.
     */
    public static final class Delegate4clearCert extends UtilsTransActivity.TransActivityDelegate {
        private static Delegate4clearCert INSTANCE = new Delegate4clearCert();

        public static void call(Activity activity, String msg, UniJSCallback callback) {
            Logger2.info("当前进程-call：" + ProcessUtils.getCurrentProcessName());
            int requestCode = UniNavHelper.nextRequestCode();
            UniNavHelper.getPendingCallbacks().add(Pair.create(requestCode, callback));
            Intent intent = new Intent(activity, UtilsTransActivity4MainProcess.class);
            intent.putExtra("extra_delegate", INSTANCE);
            intent.putExtra("extra_msg", msg);
            intent.putExtra("extra_code", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCreated(@NonNull UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            Logger2.info("当前进程-action：" + ProcessUtils.getCurrentProcessName());
            Intent intent = activity.getIntent();
            int requestCode = intent.getIntExtra("extra_code", 0);
            String msg = intent.getStringExtra("extra_msg");
            // resetCert is called before finishing, and nothing it may start later is waited for
            // here.
            CaSignManager.getInstance().resetCert(activity);
            finishActivity(activity);
        }
    }

    /**
     * Downloads the certificate through CaSignManager and returns the callback's data argument
     * wrapped as {data: ...}; the result argument is ignored.
     */
    public static final class Delegate4certDown extends UtilsTransActivity.TransActivityDelegate {
        private static Delegate4certDown INSTANCE = new Delegate4certDown();

        public static void call(Activity activity, String msg, UniJSCallback callback) {
            Logger2.info("当前进程-call：" + ProcessUtils.getCurrentProcessName());
            int requestCode = UniNavHelper.nextRequestCode();
            UniNavHelper.getPendingCallbacks().add(Pair.create(requestCode, callback));
            Intent intent = new Intent(activity, UtilsTransActivity4MainProcess.class);
            intent.putExtra("extra_delegate", INSTANCE);
            intent.putExtra("extra_msg", msg);
            intent.putExtra("extra_code", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCreated(@NonNull UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            Logger2.info("当前进程-action：" + ProcessUtils.getCurrentProcessName());
            Intent intent = activity.getIntent();
            int requestCode = intent.getIntExtra("extra_code", 0);
            String msg = intent.getStringExtra("extra_msg");
            // The response is sent from the download callback, so the host stays open for the
            // whole download.
            CaSignManager.getInstance().downloadCertForHybrid(activity, (data, result) -> {
                JSONObject resp = new JSONObject();
                resp.put("data", data);
                finishWithResult(activity, requestCode, resp);
            });
        }
    }

    /**
     * Checks for a certificate and returns CaSignManager's result object as the whole response,
     * ignoring the data argument.
     */
    public static final class Delegate4existsCert extends UtilsTransActivity.TransActivityDelegate {
        private static Delegate4existsCert INSTANCE = new Delegate4existsCert();

        public static void call(Activity activity, String msg, UniJSCallback callback) {
            Logger2.info("当前进程-call：" + ProcessUtils.getCurrentProcessName());
            int requestCode = UniNavHelper.nextRequestCode();
            UniNavHelper.getPendingCallbacks().add(Pair.create(requestCode, callback));
            Intent intent = new Intent(activity, UtilsTransActivity4MainProcess.class);
            intent.putExtra("extra_delegate", INSTANCE);
            intent.putExtra("extra_msg", msg);
            intent.putExtra("extra_code", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCreated(@NonNull UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            Logger2.info("当前进程-action：" + ProcessUtils.getCurrentProcessName());
            Intent intent = activity.getIntent();
            int requestCode = intent.getIntExtra("extra_code", 0);
            String msg = intent.getStringExtra("extra_msg");
            CaSignManager.getInstance().checkCertExists(activity, (data, result) -> {
                finishWithResult(activity, requestCode, result);
            });
        }
    }

    /**
     * Fetches the stamp image through CaSignManager and, like Delegate4existsCert, returns the
     * result argument as the whole response.
     */
    public static final class Delegate4getCASignImage extends UtilsTransActivity.TransActivityDelegate {
        private static Delegate4getCASignImage INSTANCE = new Delegate4getCASignImage();

        public static void call(Activity activity, String msg, UniJSCallback callback) {
            Logger2.info("当前进程-call：" + ProcessUtils.getCurrentProcessName());
            int requestCode = UniNavHelper.nextRequestCode();
            UniNavHelper.getPendingCallbacks().add(Pair.create(requestCode, callback));
            Intent intent = new Intent(activity, UtilsTransActivity4MainProcess.class);
            intent.putExtra("extra_delegate", INSTANCE);
            intent.putExtra("extra_msg", msg);
            intent.putExtra("extra_code", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCreated(@NonNull UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            Logger2.info("当前进程-action：" + ProcessUtils.getCurrentProcessName());
            Intent intent = activity.getIntent();
            int requestCode = intent.getIntExtra("extra_code", 0);
            String msg = intent.getStringExtra("extra_msg");
            CaSignManager.getInstance().getStampPicForHybrid(activity, (data, result) -> {
                finishWithResult(activity, requestCode, result);
            });
        }
    }

    /**
     * Signs the ids in uniqueIds with the given type and returns CaSignManager's result object as
     * is. Delegate4startCASign makes the same call but returns only the data argument, under data.
     */
    public static final class Delegate4startCASignV2 extends UtilsTransActivity.TransActivityDelegate {
        private static Delegate4startCASignV2 INSTANCE = new Delegate4startCASignV2();

        public static void call(Activity activity, String msg, UniJSCallback callback) {
            Logger2.info("当前进程-call：" + ProcessUtils.getCurrentProcessName());
            int requestCode = UniNavHelper.nextRequestCode();
            UniNavHelper.getPendingCallbacks().add(Pair.create(requestCode, callback));
            Intent intent = new Intent(activity, UtilsTransActivity4MainProcess.class);
            intent.putExtra("extra_delegate", INSTANCE);
            intent.putExtra("extra_msg", msg);
            intent.putExtra("extra_code", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCreated(@NonNull UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            Logger2.info("当前进程-action：" + ProcessUtils.getCurrentProcessName());
            Intent intent = activity.getIntent();
            int requestCode = intent.getIntExtra("extra_code", 0);
            String msg = intent.getStringExtra("extra_msg");
            CAStartSignParams caStartSignParams = JsonHelper.fromJson(msg, CAStartSignParams.class);
            ArrayList<String> all_caprk_ids = caStartSignParams.getUniqueIds();
            // The host stays open until signForHybrid calls back. The callback receives both
            // arguments, and only result is forwarded.
            CaSignManager.getInstance().signForHybrid(activity, caStartSignParams.getType(), all_caprk_ids, (data, result) -> {
                finishWithResult(activity, requestCode, result);
            });
        }
    }

    /**
     * Makes the same signing call as Delegate4startCASignV2, but the response is {data: ...} built
     * from the callback's data argument, and the result argument is dropped.
     */
    public static final class Delegate4startCASign extends UtilsTransActivity.TransActivityDelegate {
        private static Delegate4startCASign INSTANCE = new Delegate4startCASign();

        public static void call(Activity activity, String msg, UniJSCallback callback) {
            Logger2.info("当前进程-call：" + ProcessUtils.getCurrentProcessName());
            int requestCode = UniNavHelper.nextRequestCode();
            UniNavHelper.getPendingCallbacks().add(Pair.create(requestCode, callback));
            Intent intent = new Intent(activity, UtilsTransActivity4MainProcess.class);
            intent.putExtra("extra_delegate", INSTANCE);
            intent.putExtra("extra_msg", msg);
            intent.putExtra("extra_code", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCreated(@NonNull UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            Logger2.info("当前进程-action：" + ProcessUtils.getCurrentProcessName());
            Intent intent = activity.getIntent();
            int requestCode = intent.getIntExtra("extra_code", 0);
            String msg = intent.getStringExtra("extra_msg");
            CAStartSignParams caStartSignParams = JsonHelper.fromJson(msg, CAStartSignParams.class);
            ArrayList<String> all_caprk_ids = caStartSignParams.getUniqueIds();
            CaSignManager.getInstance().signForHybrid(activity, caStartSignParams.getType(), all_caprk_ids, (data, result) -> {
                JSONObject json = new JSONObject();
                json.put("data", data);
                finishWithResult(activity, requestCode, json);
            });
        }
    }

    /**
     * Starts an audio or video call to target_id with the requested type and closes the host at
     * once. The JS callback is answered with no payload as soon as the call is started, not when
     * it ends.
     */
    public static final class Delegate4callAV extends UtilsTransActivity.TransActivityDelegate {
        private static Delegate4callAV INSTANCE = new Delegate4callAV();

        public static void call(Activity activity, String msg, UniJSCallback callback) {
            Logger2.info("当前进程-call：" + ProcessUtils.getCurrentProcessName());
            int requestCode = UniNavHelper.nextRequestCode();
            UniNavHelper.getPendingCallbacks().add(Pair.create(requestCode, callback));
            Intent intent = new Intent(activity, UtilsTransActivity4MainProcess.class);
            intent.putExtra("extra_delegate", INSTANCE);
            intent.putExtra("extra_msg", msg);
            intent.putExtra("extra_code", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCreated(@NonNull UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            Logger2.info("当前进程-action：" + ProcessUtils.getCurrentProcessName());
            Intent intent = activity.getIntent();
            int requestCode = intent.getIntExtra("extra_code", 0);
            String msg = intent.getStringExtra("extra_msg");
            CallAVParams callAVParams = JsonHelper.fromJson(msg, CallAVParams.class);
            // The call is started before finishing, so CommonVideoManager receives the host
            // activity while it is still alive.
            CommonVideoManager.startCall(activity, callAVParams.getTarget_id(), callAVParams.getType(), false);
            finishActivity(activity);
        }
    }

    /**
     * Turns routes_url into a native route, navigates to it, and finishes at once without a
     * payload.
     */
    public static final class Delegate4openNativeInterface extends UtilsTransActivity.TransActivityDelegate {
        private static Delegate4openNativeInterface INSTANCE = new Delegate4openNativeInterface();

        public static void call(Activity activity, String msg, UniJSCallback callback) {
            Logger2.info("当前进程-call：" + ProcessUtils.getCurrentProcessName());
            int requestCode = UniNavHelper.nextRequestCode();
            UniNavHelper.getPendingCallbacks().add(Pair.create(requestCode, callback));
            Intent intent = new Intent(activity, UtilsTransActivity4MainProcess.class);
            intent.putExtra("extra_delegate", INSTANCE);
            intent.putExtra("extra_msg", msg);
            intent.putExtra("extra_code", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCreated(@NonNull UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            Logger2.info("当前进程-action：" + ProcessUtils.getCurrentProcessName());
            Intent intent = activity.getIntent();
            int requestCode = intent.getIntExtra("extra_code", 0);
            String msg = intent.getStringExtra("extra_msg");
            RouterParam routerParam = JsonHelper.fromJson(msg, RouterParam.class);
            // routes_url is appended after the scheme and a single slash, so a route such as
            // "/home/main" ends up with two slashes after the colon.
            String url = "alleno1260doctor:/" + routerParam.getRoutes_url();
            // Any url containing /home/main anywhere is handled by closing every activity except
            // HomeActivity instead of routing.
            if (url.contains("/home/main")) {
                ActivityStack.getInstance().finishAllExcept(HomeActivity.class);
            } else {
                // Every other route goes to RouterHelper.navigateByUrl with the full url.
                RouterHelper.navigateByUrl(url);
            }
            finishActivity(activity);
        }
    }

    /**
     * Opens a P2P or team chat for the id in the message after closing any open chat screens, then
     * closes the host without a payload.
     */
    public static final class Delegate4startConversation extends UtilsTransActivity.TransActivityDelegate {
        private static Delegate4startConversation INSTANCE = new Delegate4startConversation();

        public static void call(Activity activity, String msg, UniJSCallback callback) {
            int requestCode = UniNavHelper.nextRequestCode();
            Logger2.info("当前进程-call：" + ProcessUtils.getCurrentProcessName());
            UniNavHelper.getPendingCallbacks().add(Pair.create(requestCode, callback));
            Intent intent = new Intent(activity, UtilsTransActivity4MainProcess.class);
            intent.putExtra("extra_delegate", INSTANCE);
            intent.putExtra("extra_msg", msg);
            intent.putExtra("extra_code", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCreated(@NonNull UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            Logger2.info("当前进程-action：" + ProcessUtils.getCurrentProcessName());
            Intent intent = activity.getIntent();
            int requestCode = intent.getIntExtra("extra_code", 0);
            String msg = intent.getStringExtra("extra_msg");
            BridgeConversation bridgeConversation = JsonHelper.fromJson(msg, BridgeConversation.class);
            if (bridgeConversation != null) {
                // Existing team and P2P chat screens are closed first, so the newly started
                // session is the only chat left open rather than one stacked on an older chat.
                ActivityStack.getInstance().finishActivitiesBySimpleName(TeamMessageActivity.class);
                ActivityStack.getInstance().finishActivitiesBySimpleName(P2PMessageActivity.class);
                // type 0 selects P2P; any other number opens a team session with the same id.
                if (bridgeConversation.getType() == 0) {
                    SessionHelper.startP2PSession(activity, bridgeConversation.getId());
                } else {
                    SessionHelper.startTeamSession(activity, bridgeConversation.getId());
                }
            }
            // The host finishes even when the message did not parse, so the callback is always
            // answered.
            finishActivity(activity);
        }
    }


}
