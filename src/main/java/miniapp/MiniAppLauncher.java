/*
 * Opens mini-apps through the uni mini-app SDK. openApp first resolves the app's config bean from
 * a cached list, or by refetching the whole list from the server, then either opens the installed
 * package or downloads a .wgt file, unpacks it into the SDK run path and opens it. initSdk must
 * run first; it sets the capsule menu style and installs the menu click handler once
 * initialization finishes. The cached list and the recorded id set are static and shared by all
 * callers. Opened ids are persisted to key-value storage as a set and as the last one opened.
 */
package miniapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import cn.rongcloud.contactcard.R;

import account.TinyAppApi;
import app.logger.Logger2;

import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.alleno.prototype.module.hybrid.CaringUniModule;
import com.alleno.prototype.module.hybrid.UniNavHelper;
import com.alleno.prototype.module.hybrid.activity.AboutUniMPActivity;
import com.alleno.txutils.widget.LoadingDialog;
import com.alleno.txutils.FileTransfer;
import com.alleno.txutils.network.callback.FileCallback;
import com.alleno.txutils.network.callback.HttpCallback2;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.AboutTinyAppBatchBean;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.util.ActivityStack;
import com.alleno.txutils.util.MmkvUtils;
import com.alleno.txutils.util.ToastHelper2;
import com.alleno.txutils.util.MediaFileUtils;
import com.alleno.txutils.util.JsonHelper;
import com.google.gson.reflect.TypeToken;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.zhy.http.okhttp.request.RequestCall;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPCapsuleButtonStyle;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.MenuActionSheetItem;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

public class MiniAppLauncher {


    /**
     * Server config list cached for the process; fetchAppBean replaces it wholesale on a miss, and
     * findAppBean reads it for splash names.
     */
    private static List<AboutTinyAppBatchBean> appList;

    static List<AboutTinyAppBatchBean> getAppList() {
        return appList;
    }

    static void setAppList(List<AboutTinyAppBatchBean> appList) {
        MiniAppLauncher.appList = appList;
    }

    /**
     * In-memory copy of the persisted set of opened ids; TreeSet keeps it sorted and free of
     * duplicates. While it is empty, openAndRecord treats it as not yet loaded from storage.
     */
    private static Set<String> appIds = new TreeSet<>();

    /**
     * 小程序本地文件是否需要更新
     */
    private static boolean needsUpdate(String appid, long version_code) {

        // Returns false only when the SDK has the app installed and its local version code is at
        // least the server's. A missing app, missing info or any exception falls through to true
        // and forces a download. Example: local "12" against server 13 gives true; local "13"
        // gives false.
        try {
            if (DCUniMPSDK.getInstance().isExistsApp(appid)) {
                JSONObject appInfo = DCUniMPSDK.getInstance().getAppVersionInfo(appid);
                if (appInfo != null) {
                    // getString throws if the "code" key is missing and parseLong throws on
                    // non-numeric text; both cases end in the catch and return true.
                    Long local_ver = Long.parseLong(appInfo.getString("code"));
                    if (local_ver >= version_code) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void openApp(Activity ctx, String appid, String target, boolean forceRefresh) {

        // The lambda runs only when a bean with this appId is found; on a lookup or network
        // failure a toast is shown and nothing opens.
        fetchAppBean(appid, bean -> openOrDownload(forceRefresh, ctx, appid, target, bean));
    }

    private static void downloadAndOpen(final Activity ctx, final String appId, final String target, AboutTinyAppBatchBean bean) {
        // The dialog cannot be dismissed by the user and shows percent progress while the download
        // runs.
        final LoadingDialog loadingDialog = new LoadingDialog(ctx);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        String url = buildDownloadUrl(appId);
        String filename = appId + ".wgt";
        // The server-supplied url wins when present; otherwise the fixed path built from the appId
        // is used.
        String download_url = bean != null && !TextUtils.isEmpty(bean.getUrl()) ? bean.getUrl() : url;
        RequestCall call = FileTransfer.downloadFile(download_url, getDownloadDir(ctx), filename, new FileCallback() {
            @Override
            public void onProgress(int progress, long total) {
                loadingDialog.setMessage(progress + "%");
            }

            @Override
            public void onSuccess(File file) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                UniMPReleaseConfiguration configuration = new UniMPReleaseConfiguration();
                configuration.wgtPath = file.getPath();
                // Unpacks the downloaded wgt into the SDK run directory. Callback code 1 means
                // success, and only then is the app opened with the same launch options as the
                // installed path.
                DCUniMPSDK.getInstance().releaseWgtToRunPath(appId, configuration, (code, pArgs) -> {
                    Logger2.log("unimp: code ---  " + code + "  pArgs --" + pArgs);
                    if (code == 1) {
                        try {

                            UniMPOpenConfiguration launchOptions = createOpenConfig();
                            if (!TextUtils.isEmpty(target)) {//目标页面地址
                                launchOptions.redirectPath = target;
                            }
                            DCUniMPSDK.getInstance().openUniMP(ctx, appId, launchOptions);
                            // Reached only when openUniMP returns without throwing, so a failed
                            // open is not recorded as the last app.
                            saveLastAppId(ctx, appId);
                        } catch (Exception e) {
                            ToastHelper2.showShortToast(e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        ToastHelper2.showShortToast("小程序加载异常(" + code + ")");
                    }
                });
            }

            @Override
            public void onError(TxException e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastHelper2.showLongToast(String.format("小程序加载异常，请检查链接是否有效(%s)\n(链接已复制到剪切板)", e.getDetailMessage()));
                // Copies the failing link so the user can inspect it, as the toast text says.
                ClipboardUtils.copyText(download_url);
            }
        });
        // Cancelling the dialog aborts the in-flight download request through cancelCall.
        loadingDialog.setOnCancelListener(dialog -> cancelCall(call, dialog));


    }

    /**
     * 找到对应小程序配置后的回调
     */
    interface BeanCallback {
        /**
         * Receives the matching config; fetchAppBean never calls it with null.
         */
        void accept(AboutTinyAppBatchBean bean);

    }

    /**
     * Linear search of the cached list only, with no network call. Returns the first bean whose
     * app_id equals appId, or null when the list is null, empty or lacks the id.
     */
    public static AboutTinyAppBatchBean findAppBean(String appId) {
        if (CollectionUtils.isNotEmpty(appList)) {
            for (AboutTinyAppBatchBean bean : appList) {
                if (StringUtils.equals(bean.getApp_id(), appId)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 优先在appList中查找，查找不到时重新请求网络，再次查找
     */
    public static void fetchAppBean(final String appId, BeanCallback consumer) {
        AboutTinyAppBatchBean appBean = null;
        if (CollectionUtils.isNotEmpty(appList)) {
            for (AboutTinyAppBatchBean bean : appList) {
                if (StringUtils.equals(bean.getApp_id(), appId)) {
                    appBean = bean;
                    break;
                }
            }
        }
        // A cache hit calls the consumer synchronously on the caller's thread.
        if (appBean != null) {
            consumer.accept(appBean);
            return;
        }
        // Cache miss: the whole list is refetched and replaces appList even when the wanted app is
        // absent, so later lookups see the fresh list.
        TinyAppApi.getAboutTinyAppList(new HttpCallback2<HttpResultNew<List<AboutTinyAppBatchBean>>>() {
            @Override
            public void onError(TxException e) {
                ToastHelper2.showShortToast(e.getDetailMessage());
            }

            @Override
            public void onSuccess(HttpResultNew<List<AboutTinyAppBatchBean>> response) {
                // Code 0 means success; any other code becomes a TxException built from the
                // response and goes to onError, which only shows a toast.
                if (response.getCode() == 0) {
                    setAppList(response.getData());
                    if (CollectionUtils.isNotEmpty(getAppList())) {
                        //找到对应的小程序，初始化打开
                        AboutTinyAppBatchBean appBean = null;
                        for (AboutTinyAppBatchBean bean : getAppList()) {
                            if (StringUtils.equals(bean.getApp_id(), appId)) {
                                appBean = bean;
                                break;
                            }
                        }
                        if (appBean != null) {
                            consumer.accept(appBean);
                        } else {
                            // Routes both "not found" cases through onError, so the consumer is
                            // never called and the user sees one toast.
                            this.onError(new TxException("未找到对应的小程序配置"));
                        }
                    } else {
                        this.onError(new TxException("未找到对应的小程序配置"));
                    }
                } else {
                    this.onError(new TxException(response));
                }
            }
        });
    }

    /**
     * Fallback download location, used only when the config has no url.
     */
    private static String buildDownloadUrl(String appId) {
        return "https://download.example/uni-tiny/" + appId + ".wgt";
    }

    /**
     * Shared launch options for both open paths: MiniAppSplashView as the splash and
     * darkmode=light as extra data. Exceptions from the JSON put are swallowed, so a configuration
     * is always returned.
     */
    public static UniMPOpenConfiguration createOpenConfig() {
        UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
        configuration.splashClass = MiniAppSplashView.class;
        try {
            configuration.extraData.put("darkmode", "light");
        } catch (Exception e) {

        }
        return configuration;
    }

    /**
     * ctx is unused; the directory is the "uni" subfolder of the cache as resolved by
     * MediaFileUtils.
     */
    private static String getDownloadDir(Activity ctx) {
        return MediaFileUtils.getCacheSubDir("uni").getAbsolutePath();
    }

    public static void initSdk(Context ctx) {
        // Single capsule menu item; its action key "gy" is the one matched in onMenuClick.
        MenuActionSheetItem aboutItem = new MenuActionSheetItem("关于", "gy");
        List<MenuActionSheetItem> items = new ArrayList<>();
        items.add(aboutItem);
        DCUniMPCapsuleButtonStyle style = new DCUniMPCapsuleButtonStyle();
        // The capsule background is the primary color at half alpha, while the highlight uses it
        // fully opaque.
        int color = ColorUtils.setAlphaComponent(ColorUtils.getColor(R.color.colorPrimary), 0.5f);
        style.setBackgroundColor(ColorUtils.int2ArgbString(color));
        style.setHighlightColor(ColorUtils.int2ArgbString(ColorUtils.getColor(R.color.colorPrimary)));
        style.setBorderColor(ColorUtils.int2ArgbString(ColorUtils.getColor(com.netease.nim.uikit.R.color.white)));
        style.setTextColor(ColorUtils.int2ArgbString(ColorUtils.getColor(com.netease.nim.uikit.R.color.white)));

        DCSDKInitConfig config =
                new DCSDKInitConfig.Builder()
                        .setCapsule(true)
                        .setMenuDefFontSize("16px")
                        .setMenuDefFontColor(ColorUtils.int2ArgbString(ColorUtils.getColor(com.netease.nim.uikit.R.color.text_color)))
                        .setMenuDefFontWeight("normal")
                        .setMenuActionSheetItems(items)
                        .setEnableBackground(false)
                        .build();
        // Initialization is asynchronous; the menu click callback is installed only in
        // onInitFinished.
        DCUniMPSDK.getInstance().initialize(ctx, config, b -> onInitFinished(ctx, b));
    }

    /**
     * forceRefresh always downloads again; otherwise the version check decides. bean is non-null
     * here because fetchAppBean passes only a found bean.
     */
    private static void openOrDownload(boolean forceRefresh, Activity ctx, String appId, String target, AboutTinyAppBatchBean bean) {

        if (forceRefresh) {
            downloadAndOpen(ctx, appId, target, bean);
        } else if (needsUpdate(appId, bean.getVersion_code())) {
            downloadAndOpen(ctx, appId, target, bean);
        } else {
            // Opens the installed package directly; a non-empty target sets the page the app
            // starts on.
            try {

                UniMPOpenConfiguration launchOptions = createOpenConfig();
                if (!TextUtils.isEmpty(target)) {//目标页面地址
                    launchOptions.redirectPath = target;
                }
                DCUniMPSDK.getInstance().openUniMP(ctx, appId, launchOptions);
                saveLastAppId(ctx, appId);
            } catch (Exception e) {
                ToastHelper2.showShortToast(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * call is null-checked; dialog is not used.
     */
    private static void cancelCall(RequestCall call, DialogInterface dialog) {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Dispatches capsule menu actions. "gy" opens the about page as a task tied to the mini-app
     * whose id arrives as name; any other action is ignored.
     */
    private static void onMenuClick(Context ctx, String name, String action) {
        Logger2.log("当前进程：" + ProcessUtils.getCurrentProcessName());
        switch (action) {
            case "gy"://关于
                Intent intent = new Intent(ctx, AboutUniMPActivity.class);
                // The mini-app id travels as extra KEY_APP_ID.
                intent.putExtra("KEY_APP_ID", name);
                UniNavHelper.startUniMPTask(name, intent);
                break;
        }

    }

    /**
     * Runs whether or not initialization succeeded, because b is not checked before the menu
     * callback is installed.
     */
    private static void onInitFinished(Context ctx, boolean b) {
        new StringBuilder().append("onInitFinished----").append(b);
        DCUniMPSDK.getInstance().setDefMenuButtonClickCallBack((appId, action) -> onMenuClick(ctx, appId, action));
    }

    /**
     * 打开小程序，并记录AppID
     */
    public static void openAndRecord(String appId, String targetPath) {
        // Uses the foreground activity as context. openApp completes asynchronously, so the id is
        // recorded even if opening later fails.
        Activity ctx = ActivityStack.getInstance().getCurrentActivity();
        openApp(ctx, appId, targetPath, false);
        // Lazy load: on the first call the persisted JSON set is merged in, and a null parse
        // result is skipped.
        if (appIds.isEmpty()) {
            Set<String> stored = JsonHelper.fromJsonType((String) MmkvUtils.getSharedData(ctx, "KEY_SP_APPIDS", ""), new TypeToken<TreeSet<String>>() {
            });
            if (stored != null) appIds.addAll(stored);
        }
        // Re-adding an existing id leaves the set unchanged, but the whole set is rewritten to
        // storage on every call.
        appIds.add(appId);
        String appIdsStr = JsonHelper.toJson(appIds);
        MmkvUtils.putSharedData(ctx, "KEY_SP_APPIDS", appIdsStr);
    }

    /**
     * 注册小程序引擎
     */
    public static void registerModule(Context ctx) {
        // Registers CaringUniModule with the Weex engine under that name so mini-apps can call it.
        // A registration failure only logs and shows a toast.
        try {
            WXSDKEngine.registerModule("CaringUniModule", CaringUniModule.class);
        } catch (WXException e) {
            e.printStackTrace();
            ToastHelper2.showShortToast("小程序引擎初始化异常");
        }
    }

    /**
     * Overwrites a single stored value, so only the most recently opened id is kept.
     */
    public static void saveLastAppId(Context ctx, String appid) {
        MmkvUtils.putSharedData(ctx, "KEY_SP_LAST_APPID", appid);
    }
}
