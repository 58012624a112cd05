/*
 * Wraps BJCASDK certificate, stamp and batch-signing calls behind a lazily created singleton, and
 * turns their JSON string results into SignCallback or HybridCallback calls. init should run
 * first: it picks the server environment and client id, and it clears the local certificate when
 * the logged-in user or client id differs from the stored one. A signing request first fetches a
 * token through CertIdProvider. It then stores the activity, callback and text list in instance
 * fields, and either signs at once or downloads the certificate, draws a stamp and then signs.
 * Every signing result goes through signListener, which reads those same fields, so each new
 * request replaces the activity, callback and list that pending SDK callbacks use.
 */
package app.ca;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.values.EnvCheck;
import cn.org.bjca.sdk.core.values.EnvType;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.alleno.calibrary.model.CAResultBean;
import com.alleno.prototype.module.hybrid.model.HybridResult;
import com.alleno.txutils.network.model.SessionResult;
import com.alleno.txutils.util.MmkvUtils;
import com.alleno.txutils.util.ToastHelper2;
import com.alleno.txutils.util.JsonHelper;

import app.config.AppConfigManager;
import app.config.RouterHelper;
import app.session.UserSession;

import java.util.List;

import app.logger.Logger2;

import cert.CertIdProvider;

public class CaSignManager {

    /**
     * Kept in this static field after the first getInstance call.
     */
    private static CaSignManager instance;

    /**
     * Receiver of the current signing or download outcome; signOrDownloadCert and
     * downloadCertAndDrawStamp set it, and signListener and the stamp steps read it.
     */
    private SignCallback callback;

    /**
     * Passed to the SDK's sign, certificate, pin and stamp calls; init replaces it only when both
     * the URL and client-id configs are non-empty, and checkUserChanged persists it.
     */
    private String clientId = "YOUR_YWX_CLIENT_ID";

    /**
     * Activity of the current request, reused by signListener and the stamp steps after the SDK
     * calls back.
     */
    private Activity activity;
    /**
     * Texts of the current request, kept so that a renewal through certUpdate can re-sign the same
     * list.
     */
    private List<String> signList;
    /**
     * Shared listener for every sign call, including re-signs after a certificate renewal; a
     * result that does not parse into a bean produces no callback at all.
     */
    private final YWXListener signListener = new YWXListener() {
        @Override
        public void callback(String resultBeanStr) {
            ResultBean resultBean = JsonHelper.fromJson(resultBeanStr, ResultBean.class);
            if (resultBean != null) {
                String status = resultBean.getStatus();
                // Status "0" means the batch went through, but single texts can still fail, so the
                // summary counts them: 5 received with 2 failed reports 5, then 2, then the two
                // failed ids.
                if (TextUtils.equals(status, "0")) {
                    StringBuilder stringBuilder = new StringBuilder();

                    stringBuilder.append("批量签名成功！");
                    stringBuilder.append("\n状态码：").append(status);
                    stringBuilder.append("\n共接收了[").append(resultBean.getUniqueIds().size()).append("]条待签数据");
                    stringBuilder.append("\n其中签名失败的数量为：");
                    // A null fail list is reported as zero failures.
                    if (resultBean.getFailUniqueIds() != null) {
                        final int failSize = resultBean.getFailUniqueIds().size();
                        stringBuilder.append(failSize);
                        stringBuilder.append("\n签名失败的uniqueId列表如下：").append(resultBean.getFailUniqueIds().toString());
                    } else {
                        stringBuilder.append(0);
                    }

                    //记录签字图片
                    String stampPic = resultBean.getStampPic();
                    // Clearing the stamp only changes the parsed bean; the callback gets the
                    // unchanged raw string plus the stamp as its own argument.
                    resultBean.setStampPic("");
                    callback.onSuccess(resultBeanStr, stringBuilder.toString(), stampPic);
                }
                //一键续签后重新签名
                else if (TextUtils.equals("004x030", status)) {
                    // This status starts a certificate update, and onCertUpdated then re-signs the
                    // stored list, so the caller sees the outcome of the new signing rather than
                    // this status.
                    BJCASDK.getInstance().certUpdate(activity, clientId, this::onCertUpdated);
                } else {
                    final String msg = "签名失败!"
                                       + "\n错误码：" + status
                                       + "\n错误提示：" + resultBean.getMessage();
                    // Any other status goes to onFailure with the status code and the SDK message
                    // appended to the summary.
                    callback.onFailure(resultBeanStr, msg);
                }
            }
        }

        // A successful update re-signs using the activity and list saved by signOrDownloadCert,
        // and the new result comes back through signListener; a failed or unparseable update
        // reports failure with the raw update string.
        private void onCertUpdated(String resultBeanStr) {
            ResultBean resultBean = JsonHelper.fromJson(resultBeanStr, ResultBean.class);
            if (resultBean != null && TextUtils.equals(resultBean.getStatus(), "0")) {
                BJCASDK.getInstance().sign(activity, clientId, signList, signListener);
            } else {
                callback.onFailure(resultBeanStr, "证书更新失败");
            }
        }
    };

    /**
     * Last step of the download path: signs with the current activity and the shared listener.
     */
    private void signList(List<String> signList, String resultMsg) {
        BJCASDK.getInstance().sign(activity, clientId, signList, signListener);
    }

    /**
     * Runs after certDown: if a certificate now exists, the user draws a stamp and signing
     * follows; otherwise failure is reported with the download result string.
     */
    private void drawStampAndSign(Activity weakActivity, List<String> signList, String resultMsg) {
        if (BJCASDK.getInstance().existsCert(weakActivity)) {
            BJCASDK.getInstance().drawStamp(activity, clientId, (msg) -> signList(signList, msg));
        } else {
            callback.onFailure(resultMsg, "证书下载失败");
        }
    }

    /**
     * The fields must be set before any SDK call, because every listener callback reads them
     * instead of its own arguments.
     */
    private void signOrDownloadCert(Activity activity, SignCallback signCallback, List<String> signList, String token) {
        this.activity = activity;
        this.callback = signCallback;
        this.signList = signList;
        // With a local certificate present, the download and stamp steps are skipped and signing
        // starts at once.
        if (BJCASDK.getInstance().existsCert(this.activity)) {
            BJCASDK.getInstance().sign(activity, clientId, signList, signListener);
        } else {
            ToastHelper2.showShortToast("本地证书不存在，请先下载");
            // The token from CertIdProvider is passed to certDown; drawing the stamp and signing
            // happen only after the download callback fires.
            BJCASDK.getInstance().certDown(this.activity, clientId, token, (certDownResultStr) -> {
                this.drawStampAndSign(activity, signList, certDownResultStr);
            });
        }
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static CaSignManager getInstance() {
        if (instance == null) {
            instance = new CaSignManager();
        }
        return instance;
    }

    public String getStampPic(final Context context) {
        return BJCASDK.getInstance()
                      .getStampPic(context);
    }

    public void init(final Context context) {
        EnvType envType;
        if (BuildFlags.integrateEnabled) {
            envType = EnvType.INTEGRATE;
        } else {
            envType = EnvType.PUBLIC;
        }

        String caUrl = AppConfigManager.getStringConfig("sign.ywx.url", "");
        final String newCaClientId = AppConfigManager.getStringConfig("sign.ywx.client-id", "");
        // A configured URL and client id override the BuildFlags environment; the URL gets a
        // trailing "/" first, so a URL ending in "ca" becomes one ending in "ca/" before EnvCheck
        // maps it.
        if (!TextUtils.isEmpty(caUrl) && !TextUtils.isEmpty(newCaClientId)) {
            if (!caUrl.endsWith("/")) {
                caUrl += "/";
            }
            envType = EnvCheck.getEnvTypeByUrl(caUrl);
            clientId = newCaClientId;
        }
        BJCASDK.getInstance().setServerUrl(envType);

        // Runs after clientId is settled, so the stored client id is compared with the configured
        // value.
        checkUserChanged();
    }

    /**
     * Returns false without a certificate instead of asking the SDK.
     */
    public boolean isPinExempt(final Context context) {
        if (!existsCert(context)) {
            return false;
        }

        return BJCASDK.getInstance()
                      .isPinExempt(context);
    }

    public interface PinCallback {
        void onResult(ResultBean result);
    }

    /**
     * expire is passed straight to the SDK; with a null callback the result is dropped, and
     * onResult may get null if the string does not parse.
     */
    public void keepPin(Activity activity, int expire, PinCallback callback) {
        BJCASDK.getInstance()
               .keepPin(activity, clientId, expire, resultStr -> {
                   if (callback != null) {
                       final ResultBean resultBean = JsonHelper.fromJson(resultStr, ResultBean.class);
                       callback.onResult(resultBean);
                   }
               });
    }

    public void openCaManager() {
        RouterHelper.navigate("/person/CAManagerActivity");
    }

    /**
     * Only statuses other than "0" show anything, as a toast with the SDK message; success and
     * unparseable results stay silent.
     */
    public void showCertActivity(Activity activity) {
        BJCASDK.getInstance()
               .showCertActivity(activity, clientId, resultStr -> {
                   CAResultBean caResult = JsonHelper.fromJson(resultStr, CAResultBean.class);
                   if (caResult != null) {
                       if (!TextUtils.equals(caResult.getStatus(), "0")) {
                           ToastHelper2.showShortToast(caResult.getMessage());
                       }
                   }
               });
    }

    /**
     * msg is the raw SDK JSON string; devMsg is a readable summary (empty on the download path);
     * stampPic is set only by signing and drawStamp.
     */
    public interface SignCallback {

        void onSuccess(String msg, String devMsg, String stampPic);

        void onFailure(String msg, String devMsg);
    }

    /**
     * Both outcomes log devMsg and pass on the raw JSON along with a HybridResult object built
     * from the status, the message and the parsed bean.
     */
    public void signForHybrid(Activity activity, String id, List<String> texts, HybridCallback callback) {
        signDocuments(activity, texts, new SignCallback() {

            @Override
            public void onSuccess(String msg, String devMsg, String stampPic) {
                Logger2.log(devMsg);
                final ResultBean resultBean = JsonHelper.fromJson(msg, ResultBean.class);
                final HybridResult<ResultBean> result = new HybridResult<>(resultBean.getStatus(), resultBean.getMessage(), resultBean);
                final JSONObject jsonObject = result.toJSONObject();
                callback.onResult(msg, jsonObject);
            }

            @Override
            public void onFailure(String msg, String devMsg) {
                Logger2.log(devMsg);
                final ResultBean resultBean = JsonHelper.fromJson(msg, ResultBean.class);
                // A failure string that does not parse becomes status "-1" with devMsg as its
                // message.
                final HybridResult<ResultBean> result = resultBean == null ? new HybridResult<>("-1", devMsg, null)
                        : new HybridResult<>(resultBean.getStatus(), resultBean.getMessage(), resultBean);
                final JSONObject jsonObject = result.toJSONObject();
                callback.onResult(msg, jsonObject);
            }
        });
    }

    /**
     * Nothing reaches the SDK until CertIdProvider returns the token.
     */
    public void signDocuments(Activity activity, List<String> texts, SignCallback callback) {
        CertIdProvider.fetch(result -> signOrDownloadCert(activity, callback, texts, result));
    }

    /**
     * Downloads the certificate and draws a stamp only; no signing follows, and signList keeps its
     * previous value.
     */
    private void downloadCertAndDrawStamp(Activity activity, SignCallback signCallback, String token) {
        this.activity = activity;
        this.callback = signCallback;
        BJCASDK.getInstance().certDown(this.activity, clientId, token, certDownResultStr -> {
            drawStampAfterCertDown(activity, certDownResultStr);
        });
    }

    /**
     * Logs the download result. With a certificate present, the user draws a stamp before success
     * is reported; otherwise success is reported at once. Both cases carry the download string.
     */
    private void drawStampAfterCertDown(Activity weakActivity, String certDownResultStr) {
        Logger2.log("CA-certDown: " + certDownResultStr);
        if (BJCASDK.getInstance().existsCert(weakActivity)) {
            BJCASDK.getInstance().drawStamp(activity, clientId, (msg) -> notifyStampResult(certDownResultStr, msg));
        } else {
            callback.onSuccess(certDownResultStr, "", "");
        }
    }

    private void notifyStampResult(String certDownResultStr, String msg) {
        callback.onSuccess(certDownResultStr, "", "");
    }

    public void downloadCert(Activity activity, SignCallback signCallback) {
        CertIdProvider.fetch(result -> {
            downloadCertAndDrawStamp(activity, signCallback, result);
        });
    }

    /**
     * Wraps the download string as a "data" field; only success reaches the hybrid callback.
     */
    public void downloadCertForHybrid(Activity activity, HybridCallback callback) {
        downloadCert(activity, new SignCallback() {

            @Override
            public void onSuccess(String msg, String stamp, String stampPic) {
                JSONObject data = new JSONObject();
                data.put("data", msg);
                callback.onResult(msg, data);
            }

            @Override
            public void onFailure(String msg, String stamp) {
            }
        });
    }

    /**
     * Clears the stored phone key along with the SDK certificate and returns the SDK's result
     * string.
     */
    public String clearCert(Context context) {
        MmkvUtils.writeSharedData("safe_plaintext_phone", "");
        return BJCASDK.getInstance()
                      .clearCert(context);
    }

    public void resetCert(Context context) {
        clearCert(context);
    }

    public boolean clearPin(final Context context) {
        return BJCASDK.getInstance()
                      .clearPin(context);
    }

    /**
     * Status "0" gives onSuccess with the message and stamp image; other statuses give onFailure
     * with the message, and an unparseable result gives onFailure with empty strings.
     */
    public void drawStamp(Activity activity, SignCallback callback) {
        BJCASDK.getInstance()
               .drawStamp(activity, clientId, msg -> {
                   final CAResultBean resultBean = JsonHelper.fromJson(msg, CAResultBean.class);
                   if (resultBean != null) {
                       final boolean success = TextUtils.equals(resultBean.getStatus(), "0");
                       if (success) {
                           callback.onSuccess(resultBean.getMessage(), "", resultBean.getStampPic());
                       } else {
                           callback.onFailure(resultBean.getMessage(), "");
                       }
                   } else {
                       callback.onFailure("", "");
                   }
               });
    }

    public boolean existsCert(final Context context) {
        return BJCASDK.getInstance()
                      .existsCert(context);
    }

    public interface HybridCallback {

        void onResult(String msg, JSONObject data);
    }

    /**
     * Lets callers implement onHybridCaResult instead; the default onResult forwards to it.
     */
    public interface OnHybridCaListener extends HybridCallback {
        void onHybridCaResult(String msg, JSONObject data);

        default void onResult(String msg, JSONObject data) { onHybridCaResult(msg, data); }
    }

    /**
     * Reports "1" or "0" as the HybridResult payload, as both JSON text and an object.
     */
    public void checkCertExists(final Context context, HybridCallback callback) {
        final boolean exists = existsCert(context);
        final HybridResult<String> hybridResult = new HybridResult<>(exists ? "1" : "0");
        callback.onResult(hybridResult.toJSONString(), hybridResult.toJSONObject());
    }

    /**
     * Without a certificate the stamp is empty; the stamp string is used both as msg and as the
     * "data" field.
     */
    public void getStampPicForHybrid(final Context context, HybridCallback callback) {
        final boolean exists = existsCert(context);
        final String stampPic = exists ? getStampPic(context) : "";
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", stampPic);
        callback.onResult(stampPic, jsonObject);
    }

    /**
     * Clears the certificate when a stored user or client id is non-empty and differs from the
     * current one, then saves the current values. Stored "a" with current "b" clears; an empty
     * stored value only saves. A missing session counts as user "", so a stored user with no
     * session also clears.
     */
    private void checkUserChanged() {
        final Activity mActivity = ActivityUtils.getTopActivity();

        //当前用户变化了要清除ca
        SessionResult.UserBean loginInfo = UserSession.loadUserAs(SessionResult.UserBean.class);
        String currentUserId = "";
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getUsername())) {
            currentUserId = loginInfo.getUsername();
        }
        String lastUsername = (String) MmkvUtils.readSharedData("ca_last_user", "");
        if (!TextUtils.isEmpty(lastUsername) && !TextUtils.equals(currentUserId, lastUsername)) {
            getInstance().clearCert(mActivity);
        }
        MmkvUtils.writeSharedData("ca_last_user", currentUserId);

        String lastClientId = (String) MmkvUtils.readSharedData("ca_last_client_id", "");
        if (!TextUtils.isEmpty(lastClientId) && !TextUtils.equals(clientId, lastClientId)) {
            getInstance().clearCert(mActivity);
        }
        MmkvUtils.writeSharedData("ca_last_client_id", clientId);
    }
}
