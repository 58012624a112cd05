/*
 * Static entry points for the account lifecycle: login, device registration, SMS codes, profile
 * completion, password changes, avatar upload and local logout. Most calls put their fields into a
 * JSONObject, wrap it as an application/json RequestBody and enqueue it on a service from
 * ServiceFactory, handing the result to the caller's callback. Some calls wrap that callback
 * first, to store tokens, save the user or publish profile changes. The DeviceService in the
 * static field api is created by whichever method first finds it null. AccountApi calls and
 * logoutFromServer build a fresh service each time. Logout is purely local: it clears the session,
 * logs out of the NIM and TUI clients, wipes caches, tables and WebView data, then may route to
 * the login screen.
 */
package account;

import app.config.AppConfigManager;
import app.config.RouterHelper;
import app.dialog.ImageVerifyDialog;
import app.session.BooleanConstants;
import app.session.UserSession;
import bus.RxBus;
import cache.CustomPhraseCache;
import cache.PhraseCache;
import callvideo.MeetingActivityHelper;
import web.UrlChecker;
import cache.CacheCleaner;
import api.AccountApi;
import app.service.DeviceService;
import app.network.StopHandle;
import profile.ProfileInfo;
import kotlin.Unit;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alleno.prototype.R;
import com.alleno.prototype.android_service.AndroidServiceManager;
import com.alleno.prototype.module.login.LoginActivity;
import com.alleno.prototype.module.login.model.CompleteInfoParams;
import com.alleno.prototype.module.personal.model.User;
import com.alleno.prototype.module.session.model.CardBtStatusBean;
import com.alleno.prototype.module.session.tools.IMObserverHelper;
import com.alleno.prototype.module.setting.activity.StatementInfoActivity;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.room.RoomDbApp;
import com.alleno.txutils.FileTransfer;
import com.alleno.txutils.HttpManager;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.callback.ProgressCallback;
import com.alleno.txutils.network.callback.SimpleCallback2;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.ResetPwdResult;
import com.alleno.txutils.network.model.SessionResult;
import com.alleno.txutils.util.AppBadgeHelper;
import com.alleno.txutils.util.DeviceUtil;
import com.alleno.txutils.util.MediaFileUtils;
import com.alleno.txutils.util.JsonHelper;
import com.alleno.txutils.util.MmkvUtils;
import com.alleno.txutils.util.TextNormalizer;
import com.alleno.txutils.util.ToastHelper2;
import com.netease.nim.uikit.utils.MessageDataEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import java.io.File;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountRepository {

    /**
     * Shared DeviceService that stays null until a method needs it. Each method that uses it
     * repeats the null check itself rather than relying on another method having run first.
     * Because the field is public and static, any code can also replace it.
     */
    public static DeviceService api;

    /**
     * Sends the username and password as call arguments, with device details and role in the JSON
     * body. The response goes to the callback untouched; loginAndSaveTokens builds on this to
     * store tokens.
     */
    public static void login(Context mContext,
                             String role,
                             String user_name,
                             String password,
                             HttpCallback<HttpResultNew<SessionResult>> callback) {

        if (api == null) {
            api = ServiceFactory.createService(DeviceService.class);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", DeviceUtil.getDeviceId(mContext));
            jsonObject.put("device_name", DeviceUtil.getDeviceName());
            jsonObject.put("device_version", DeviceUtil.getDeviceVersion());
            jsonObject.put("role", role);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        api.login(user_name, password, body).enqueue(callback);
    }

    //清除缓存
    public static void clearCache(Context context) {
        // All clearing steps share one try with an empty catch, so any exception ends the
        // remaining steps without reaching the caller.
        try {
            System.gc(); 
            //http 协议cookie:
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            // CookieSyncManager.getInstance throws unless createInstance has run first, which is
            // why createInstance comes before it; sync then flushes the cookie removal to storage.
            CookieSyncManager.getInstance().sync();
            //webview localstorage:
            MediaFileUtils.deleteFile(new File(context.getFilesDir().getParent() + "/app_webview/Local Storage"));
            MediaFileUtils.deleteFile(new File("/data/data/" + context.getPackageName() + "/app_webview/Local Storage"));
            UrlChecker.clearWebData(context);
            CacheCleaner.clearAll(context);
            MediaFileUtils.clearMediaCache();
        } catch (Exception ignored) {
        }
    }

    //实质性退出操作
    private static void performLogout(Context context) {
        // Local session state is cleared first. Nothing in this method contacts the account
        // server, so a server-side logout has to be requested separately, for example through
        // logoutFromServer.
        UserSession.getInstance().clearSession(context); 
        //退出IM
        NIMClient.getService(AuthService.class).logout();
        // Both TUI callbacks are empty, so logout goes on without waiting for the TUI result or
        // reporting it.
        TUILogin.logout(new TUICallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
        
        // Cached tab info and both phrase lists are cleared so the next user to log in does not
        // inherit them.
        MessageDataEx.clearTabInfoBeanList(context);   
        PhraseCache.clear(context); 
        CustomPhraseCache.clear(context);
       
        // Resets the launcher badge count to zero, using the logo mipmap as the icon.
        AppBadgeHelper.setBadgeCountWithIcon(context, 0,R.mipmap.logo);
       
        IMObserverHelper.getInstance().clearObserve();
    
        clearCache(context);
    
        // The three Room tables are emptied inside their own try, so a database failure is only
        // logged and the navigation, service stop and meeting cleanup below still run.
        try {
            RoomDbApp.Companion.getInstance().multiSearchInfoDao().deleteAll();
            RoomDbApp.Companion.getInstance().contactDeptDao().deleteAll();
            RoomDbApp.Companion.getInstance().contactDoctorDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // A null context skips navigation, and so does being on LoginActivity or
        // StatementInfoActivity, so neither of those screens opens another login screen over
        // itself.
        if (context != null && !(context instanceof LoginActivity) && !(context instanceof StatementInfoActivity)) {
            RouterHelper.navigate("/login/activity");
        }

        // stopAndroidService ignores its context and stops the service through the
        // AndroidServiceManager singleton.
        stopAndroidService(context);
       
        MeetingActivityHelper.finishMeetingActivities();
    }


    //用户登出 触发退出操作
    public static void logout(Context context) {
        // Public logout entry point; it performs only the local steps in performLogout.
        performLogout(context);
    }


    /**
     * Sends device id, name and version with no role. The handle that was enqueued is returned, so
     * the caller keeps a reference to the in-flight request.
     */
    public static StopHandle registerDevice(Context context, HttpCallback<HttpResultNew> callback) {
        if (api == null) {
            api = ServiceFactory.createService(DeviceService.class);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", DeviceUtil.getDeviceId(context));
            jsonObject.put("device_name", DeviceUtil.getDeviceName());
            jsonObject.put("device_version", DeviceUtil.getDeviceVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        StopHandle handle = api.registerDevice(body);
        handle.enqueue(callback);
        return handle;
    }

    /**
     * 用户登录接口
     *
     * @param role      role
     * @param username  用户名
     * @param password  密码
     * @param device_id 设备ID
     * @param callback  回调
     */
    public static StopHandle loginWithPassword(String role, String grant_type, String username, String password, String device_id, HttpCallback callback) {
        if (api == null) {
            api = ServiceFactory.createService(DeviceService.class);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("grant_type", grant_type);
            // The password is MD5-hashed with TextNormalizer before it goes into the body, unlike
            // login, which passes it as given.
            jsonObject.put("password", TextNormalizer.md5(password));
            jsonObject.put("username", username);
            jsonObject.put("device_id", device_id);
            jsonObject.put("role", role);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        StopHandle handle = api.loginByPassword(body);
        handle.enqueue(callback);
        return handle;

    }

    /**
     * 用户登出
     *
     * @param callback 回调
     */
    public static void logoutFromServer(HttpCallback<HttpResultNew> callback) {
        // Builds a new service on every call instead of using the shared api.
        // The token goes with the call: the local logout that follows clears the session before it is sent.
        ServiceFactory.createService(DeviceService.class).logout("Bearer " + UserSession.getInstance().getAccessToken(com.blankj.utilcode.util.Utils.getApp())).enqueue(callback);
    }

    /**
     * 发送短信接口
     *
     * @param phone    phone
     * @param callback 回调
     */
    public static void sendSmsCode(String phone, HttpCallback<HttpResultNew> callback) {
        // 判断验证码开关是否打开, 若打开则发送验证码, 校验后再发短信
        boolean enabled = AppConfigManager.getBooleanConfig("caring.sms.captcha.enabled", BooleanConstants.FALSE_COPY_3);
        // When the captcha flag is on, nothing is sent yet. The SMS request goes out only after
        // the user confirms a graphic code in the dialog, and the result then reaches the callback
        // through CaptchaCallback. The flag falls back to BooleanConstants.FALSE_COPY_3 when the
        // config has no value.
        if (enabled) {
            ImageVerifyDialog dialog = new ImageVerifyDialog(phone);
            // The listener is a Kotlin function type, so the Java lambda must return a value and
            // returns null.
            dialog.setOnConfirmClick((imageVerifyDialog, graphicCode) -> {
                sendVerifiedRequest(phone, callback, imageVerifyDialog, graphicCode);
                return null;
            });
            dialog.showDialog(false);
        } else {
            if (api == null) {
                api = ServiceFactory.createService(DeviceService.class);
            }
            // A null graphic code is sent when the captcha is off.
            api.sendSmsCode(phone, null).enqueue(callback);
        }

    }

    /**
     * Returns null in place of Kotlin Unit. The confirm listener in sendSmsCode returns its own null and
     * ignores this result.
     */
    private static Unit sendVerifiedRequest(String phone, HttpCallback<HttpResultNew> callback, ImageVerifyDialog dialog, String graphicCode) {
        if (api == null) {
            api = ServiceFactory.createService(DeviceService.class);
        }
        // CaptchaCallback sits between the server and the caller, so a rejected code resets the
        // dialog input and an accepted one closes the dialog.
        api.sendSmsCode(phone, graphicCode).enqueue(new CaptchaCallback(callback, dialog));
        return null;
    }

    /**
     * 用户信息完善结果回调
     */
    public interface ProfileCallback {
        /**
         * Called for codes 0 and 30777, before the updated user is saved and the profile event is
         * posted.
         */
        void onSuccess(HttpResultNew result);

        /**
         * Called for any other code and for network failures; a failure toast has already been
         * shown by then.
         */
        void onError(TxException ex);
    }

    //完善用户信息
    public static StopHandle updateProfile(Context mContext, CompleteInfoParams params, ProfileCallback callback) {
        if (api == null) {
            api = ServiceFactory.createService(DeviceService.class);
        }
        // The submitted fields are captured in finals so the success handler can publish what was
        // sent, not what the server returned.
        final String avatar = params.getAvatar();
        final String idCard = params.getId_card();
        final String address = params.getAddress();
        final String name = params.getName();
        final String intro = params.getIntro();

        // The body is the whole params object serialized by JsonHelper, so every field it holds is
        // sent.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JsonHelper.toJson(params));
        HttpCallback<HttpResultNew<SessionResult.UserBean>> post = new HttpCallback<HttpResultNew<SessionResult.UserBean>>(mContext) {
            @Override
            public void onSuccess(HttpResultNew<SessionResult.UserBean> result) {
                int code = result.getCode();
                SessionResult.UserBean userBean = result.getData();
                
                // The returned user is saved whenever data is present, before the code is checked,
                // so a response with a non-success code but with data still updates the stored
                // user.
                if (userBean != null) {
                    UserSession.getInstance().saveUserJson(JsonHelper.toJson(userBean));
                }
                // For example, code 30777 takes the success path like 0, while code 1 shows a
                // toast and reaches callback.onError with the server message.
                if (code == 0 || 30777 == code) {
                    // The caller is notified before the user is saved again and before the event
                    // is posted. If the data is null, nothing after the notification runs, so no
                    // ProfileInfo is posted.
                    callback.onSuccess(result);
                    SessionResult.UserBean user = result.getData();
                    if (user == null){
                        return;
                    }
                    UserSession.getInstance().saveUserJson(JsonHelper.toJson(user));
                    
                    ProfileInfo info = new ProfileInfo();
                    info.avatar = avatar;
                    info.idCard = idCard;
                    info.address = address;
                    info.name = name;
                    info.intro = intro;
                    // RxBus subscribers receive the avatar, id card, address, name and intro
                    // exactly as submitted.
                    RxBus.getInstance().post(info);
                } else {
                    ToastHelper2.showShortToast("修改失败，请稍后再试");
                    callback.onError(new TxException(result.getMessage()));
                }
            }

            @Override
            public void onError(TxException ex) {
                ToastHelper2.showShortToast("修改失败，请稍后再试");
                callback.onError(ex);
            }
        };
        StopHandle handle = api.updateProfile(body);
        handle.enqueue(post);
        return handle;
    }

    public static void submitPair(Context context, String accessToken, String phone, HttpCallback<HttpResultNew> callback) {
        if (api == null) {
            api = ServiceFactory.createService(DeviceService.class);
        }
        // The access token and phone go as call arguments, not in a JSON body.
        api.submitPair(accessToken, phone).enqueue(callback);
    }

    /**
     * 找回密码/忘记密码
     *
     * @param phone        phone
     * @param code         code
     * @param new_password new_password
     * @param callback     callback
     */
    public static void resetPassword(String phone, String code, String new_password, HttpCallback<HttpResultNew> callback) {
        // The role is fixed to doctor and the new password is MD5-hashed. Building the body and
        // enqueueing share the try, so a JSON error shows a toast and sends nothing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("code", code);
            jsonObject.put("new_password", TextNormalizer.md5(new_password));
            jsonObject.put("role", "doctor");
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            ServiceFactory.createService(AccountApi.class).resetPassword(body).enqueue(callback);
        } catch (JSONException e) {
            ToastHelper2.showShortToast("有数据为空，请核对后再试");
            e.printStackTrace();
        }
    }

    // 提交设备信息、工号、手机号、验证码与密码
    public static void activateAccount(Context context, String employee_id, String phone, String code, String password, HttpCallback<HttpResultNew<SessionResult>> callback) {
        // Device details, employee id, phone, SMS code, MD5-hashed password and a fixed doctor
        // role form the body. A JSON error shows a toast and skips the request.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", DeviceUtil.getDeviceId(context));
            jsonObject.put("device_name", DeviceUtil.getDeviceName());
            jsonObject.put("device_version", DeviceUtil.getDeviceVersion());
            jsonObject.put("employee_id", employee_id);
            jsonObject.put("phone", phone);
            jsonObject.put("code", code);
            jsonObject.put("password", TextNormalizer.md5(password));
            jsonObject.put("role", "doctor");
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            ServiceFactory.createService(AccountApi.class).activate(body).enqueue(callback);
        } catch (JSONException e) {
            ToastHelper2.showShortToast("有数据为空，请核对后再试");
            e.printStackTrace();
        }
    }

    /**
     * Codes 0, 30020, 30400 and 30401 all save the tokens and reach the caller as success. Any
     * other code becomes a TxException for the caller, and so do network errors.
     */
    public static void loginAndSaveTokens(Context mContext, String role, String username, String password, HttpCallback callback) {
        // mContext is used only by login to read the device id. Tokens are stored with
        // HttpManager's context instead.
        login(mContext, role, username, password, new HttpCallback<HttpResultNew<SessionResult>>() {

            @Override
            public void onError(TxException ex) {
                callback.onError(ex);
            }

            @Override
            public void onSuccess(HttpResultNew<SessionResult> result) {
                // For example, code 30400 saves both tokens and calls onSuccess with the full
                // result, while code 1 calls onError with a TxException built from the result.
                if (result.getCode() == 0 || result.getCode() == 30020 || result.getCode() == 30400 || result.getCode() == 30401) {

                    //在本地保存 token
                    UserSession.getInstance().setAccessToken(HttpManager.getInstance().getContext(), result.getData().getAccess_token());
                    UserSession.getInstance().setRefreshToken(HttpManager.getInstance().getContext(), result.getData().getRefresh_token());

                    callback.onSuccess(result);
                } else {
                    callback.onError(new TxException(result));
                }
            }
        });
    }

    /**
     * 保存上次登录的用户名
     *
     * @param context mContext
     */
    public static void saveLastUsername(Context context) {
        User user = UserSession.loadUserAs(User.class);
        // The username is written under a fixed MMKV key. An empty string is stored when no user
        // is saved.
        MmkvUtils.putSharedData(context, "5bef0efb6c633868", user == null ? "" : user.getUsername());
    }

    /**
     * For example, if the stored name is "u1": a current user "u1" returns true; a current user
     * "u2" overwrites the stored name with "u2" and returns false, so the next call returns true.
     * With no current user, it returns false and leaves the stored name as it is.
     */
    public static boolean isSameUserStored(Context context) {
        User user = UserSession.loadUserAs(User.class);
        if (user == null) {
            return false;
        }
        Object username = MmkvUtils.getSharedData(context, "5bef0efb6c633868", "");
        if (Objects.equals(username, user.getUsername())) {
            return true;
        } else {
            saveLastUsername(context);
            return false;
        }
    }

  
    /**
     * The context argument is not used.
     */
    public static void stopAndroidService(Context context) {
        AndroidServiceManager.getInstance().stopService();
    }

    /**
     * 查询卡信息
     *
     * @param cardNum  卡号
     * @param callback 回调
     */
    public static void getCardStatus(String cardNum, HttpCallback<HttpResultNew<CardBtStatusBean>> callback) {
        // Builds a fresh AccountApi for each query; the card number goes as a call argument.
        ServiceFactory.createService(AccountApi.class).getCardStatus(cardNum).enqueue(callback);
    }

    /**
     * Both passwords are MD5-hashed, the role is fixed to doctor, and the request goes through the
     * shared api.
     */
    public static void changePassword(String old_password, String new_password, HttpCallback<HttpResultNew<ResetPwdResult>> callback) {
        if (api == null) {
            api = ServiceFactory.createService(DeviceService.class);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("old_password", TextNormalizer.md5(old_password));
            jsonObject.put("password", TextNormalizer.md5(new_password));
            jsonObject.put("role", "doctor");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        api.changePassword(body).enqueue(callback);
    }
    
    /**
     * Like changePassword, but with no role, through a fresh AccountApi, and it returns the
     * enqueued handle so the caller can hold on to the request.
     */
    public static StopHandle changePasswordForUser(String old_password, String new_password, HttpCallback<HttpResultNew<User>> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("old_password", TextNormalizer.md5(old_password));
            jsonObject.put("password", TextNormalizer.md5(new_password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        StopHandle handle = ServiceFactory.createService(AccountApi.class).changePasswordForUser(body);
        handle.enqueue(callback);
        return handle;
    }

    public static void uploadAvatar(Uri imageUri, SimpleCallback2<String> callback) {
        // Progress updates are ignored. Success forwards only the new URL, and failure shows a
        // toast before forwarding the error.
        FileTransfer.uploadFile(imageUri, new ProgressCallback<String>() {
            @Override
            public void onSuccess(String newUrl) {
                callback.onSuccess(newUrl);
            }

            @Override
            public void onError(TxException ex) {
                ToastHelper2.showShortToast("修改头像失败，请稍后再试");
                callback.onError(ex);
            }

            @Override
            public void onProgress(int progress, long speed) {

            }
        });
    }

    public static void postJsonRequest(String url, String args, HttpCallback<HttpResultNew> callback) {
        try {
            // args is parsed and then re-serialized, so invalid JSON shows a toast and no request
            // is sent. The url goes to the service as given.
            JSONObject jsonObject = new JSONObject(args);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            ServiceFactory.createService(AccountApi.class).postJson(url, body).enqueue(callback);
        } catch (JSONException e) {
            ToastHelper2.showShortToast("参数解析异常，请核对后再试");
            e.printStackTrace();
        }
    }

}
