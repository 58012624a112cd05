/*
 * Reads, stores and checks the app's remote configuration, which comes in two kinds: config beans
 * kept as one JSON string in MMKV under "app_info_config", and name/value params kept in a Room
 * table behind a shared in-memory cache. fetchRemoteConfig saves the server's bean list, and
 * showDialogsForPage later shows the "dialog" beans whose Android page matches a given code.
 * fetchConfigParams hands local params to the caller first. When the network reply arrives, it
 * compares the values of params already read through the typed getters, saves the new list, and on
 * a change drops the cache and asks for a restart. The getters fill paramCache lazily from the
 * database, one name at a time.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.alleno.txutils.db.room.RoomDb;
import com.alleno.txutils.network.callback.HttpCallback2;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.APPConfigBean;
import com.alleno.txutils.network.model.APPConfigParam;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.util.JsonHelper;
import com.alleno.txutils.util.MmkvUtils;
import com.alleno.txutils.util.ToastHelper2;
import com.alleno.txutils.widget.DialogBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.api2.AuthRequests;
import dao.ConfigBeanDao;
import app.logger.Logger2;

public class AppConfigManager {

    /**
     * Holds the Android page code of the bean last examined by showDialogsForPage; it is
     * overwritten for every bean in the loop, so it ends at the last bean's page.
     */
    private static String currentPage;

    /**
     * Replaces the shared cache; passing null makes lookups skip memory until findParam creates a
     * new set on its next database hit.
     */
    static void setParamCache(Set<APPConfigParam> paramCache) {
        AppConfigManager.paramCache = paramCache;
    }

    //缓存已使用的配置项
    private static Set<APPConfigParam> paramCache = ConcurrentHashMap.newKeySet();

    static boolean isConfigUpdated(List<APPConfigParam> origin, List<APPConfigParam> newList) {
        return checkConfigUpdate(origin, newList);
    }

    // 已使用的配置项检测更新
    private static boolean checkConfigUpdate(List<APPConfigParam> origin, List<APPConfigParam> newList) {
        LogUtils.iTag("app-config", "已使用的配置项\n" + JsonHelper.toJson(paramCache));
        LogUtils.iTag("app-config", "checkConfigUpdate start");
        // Only names in paramCache are compared, so params never read through a getter cannot
        // report a change; if any of the three collections is empty, the result is false.
        if (CollectionUtils.isNotEmpty(paramCache) && CollectionUtils.isNotEmpty(origin) && CollectionUtils.isNotEmpty(newList)) {
            for (APPConfigParam param : paramCache) {
                String oldValue = findParamValue(param, origin);
                String newValue = findParamValue(param, newList);
                // A param counts as changed when its old value is non-empty and differs from the
                // new one, including a name missing from newList; e.g. old "10" and new "20"
                // returns true, while old "" and new "20" is ignored.
                if (!TextUtils.isEmpty(oldValue) && !TextUtils.equals(oldValue, newValue)) {
                    LogUtils.iTag("app-config", "checkConfigUpdate end");
                    return true;
                }
            }
        }
        LogUtils.iTag("app-config", "checkConfigUpdate end");
        return false;
    }

    /**
     * Returns the first stored bean whose type is "action", or null when none matches or the
     * stored list cannot be read.
     */
    public static APPConfigBean getActionConfig(Activity activity) {
        List<APPConfigBean> list = loadConfigBeans(activity);
        if (null != list) {
            for (APPConfigBean appConfigBean : list) {
                if (null != appConfigBean && TextUtils.equals("action", appConfigBean.getType())) {
                    return appConfigBean;
                }
            }
        }
        return null;
    }

    /**
     * Looks first in paramCache by a linear scan of names, then queries Room on the calling
     * thread; a database hit is cached so later reads of that name stay in memory. Returns null
     * for an empty name or an unknown one.
     */
    @Nullable
    private static APPConfigParam findParam(String name) {
        long curTimestamp = TimeUtils.getNowMills();
        if (!TextUtils.isEmpty(name)) {
            if (CollectionUtils.isNotEmpty(paramCache)) {
                for (APPConfigParam now : paramCache) {
                    if (TextUtils.equals(now.getName(), name)) {
                        LogUtils.iTag("app-config", "查找-内存-耗时" + (TimeUtils.getNowMills() - curTimestamp) + " " + JsonHelper.toJson(now));
                        return now;
                    }
                }
            }
            APPConfigParam findParam = RoomDb.Companion.getInstance().configBeanDao().findByName(name);
            if (null != findParam) {
                // The cache may have been set to null after a config change, so it is rebuilt here
                // before the add.
                if (null == paramCache) {
                    paramCache = ConcurrentHashMap.newKeySet();
                }
                paramCache.add(findParam);
                LogUtils.iTag("app-config", "查找-数据库-耗时" + (TimeUtils.getNowMills() - curTimestamp) + " " + JsonHelper.toJson(findParam));
                return findParam;
            }
        }
        return null;
    }

    /**
     * 获取保存的 APP 配置信息
     */
    public static List<APPConfigBean> loadConfigBeans(Activity activity) {
        // Any failure reading or parsing the stored JSON yields null, which both callers in this
        // class check before use.
        try {
            String json = (String) MmkvUtils.getSharedData(activity, "app_info_config", "");
            return JsonHelper.fromJsonType(json, new TypeToken<List<APPConfigBean>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A value that is not a decimal int, such as "abc" or "1.5", falls back to defaultValue, as
     * does a missing param or a null value.
     */
    public static int getIntConfig(String name, int defaultValue) {
        APPConfigParam param = findParam(name);
        if (null != param && null != param.getValue()) {
            try {
                return Integer.parseInt(param.getValue());
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Returns the stored string as is, an empty string included; only a missing param or a null
     * value gives defaultValue.
     */
    public static String getStringConfig(String name, String defaultValue) {
        APPConfigParam param = findParam(name);
        if (null != param && null != param.getValue()) {
            return param.getValue();
        } else {
            return defaultValue;
        }
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, so a value such as "1"
     * or "yes" reads as false rather than defaultValue.
     */
    public static boolean getBooleanConfig(String name, boolean defaultValue) {
        APPConfigParam param = findParam(name);
        if (null != param && null != param.getValue()) {
            try {
                return Boolean.parseBoolean(param.getValue());
            } catch (Exception e) {
               return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Matches on name only and returns the first match's value, which may itself be null; it also
     * returns null when the collection is empty or has no match.
     */
    @Nullable
    private static String findParamValue(APPConfigParam target, Collection<APPConfigParam> configBeans) {
        if (CollectionUtils.isNotEmpty(configBeans)) {
            for (APPConfigParam now : configBeans) {
                if (TextUtils.equals(now.getName(), target.getName())) {
                    return now.getValue();
                }
            }
        }
        return null;
    }

    /**
     * 获取 APP 配置信息
     */
    public static void fetchRemoteConfig() {
        // The top activity is needed later to save the beans; with no activity, nothing is
        // fetched.
        final Activity activity = ActivityUtils.getTopActivity();
        if (null != activity) {
            preload(activity);
            // 加载远程最新配置
            AuthRequests.fetchAppConfig("1260doctor", new HttpCallback2<HttpResultNew<List<APPConfigBean>>>() {
                @Override
                public void onError(TxException e) {
                    Logger2.log("获取APP配置信息，并缓存: " + e.getDetailMessage());
                }

                @Override
                public void onSuccess(HttpResultNew<List<APPConfigBean>> resultNew) {
                    // Code 0 means success: the returned list then replaces the stored one, and a
                    // null or empty list clears it. Other codes go through onError, which only
                    // logs.
                    if (0 == resultNew.getCode()) {
                        List<APPConfigBean> list = resultNew.getData();
                        // 保存配置信息
                        saveConfigBeans(activity, list);
                    } else {
                        onError(new TxException(resultNew.getMessage()));
                    }
                }
            });
        }
    }

    public static void preload(final Activity activity) {

    }

    /**
     * 根据页面 code 显示对应的弹框
     */
    public static void showDialogsForPage(Activity curActivity, String pageCode) {
        List<APPConfigBean> configList = loadConfigBeans(curActivity);

        if (null != configList) {
            boolean shouldSaveConfigs = false;// 有些弹框对相同页面仅显示一次，所以需要记录是否已显示

            for (APPConfigBean configBean : configList) {
                currentPage = configBean.getPage_android();

                // A bean is shown here only if its type is "dialog" and its non-empty Android page
                // equals pageCode; it must also have enabled equal to 1.
                if (!TextUtils.isEmpty(currentPage) && TextUtils.equals("dialog", configBean.getType()) && TextUtils.equals(pageCode, currentPage)) {

                    if (1 == configBean.getEnabled()) {// 只显示可用的

                        // Persistent beans show on every call. Others show once per page,
                        // remembered by an MMKV boolean keyed by the page code, so of two
                        // once-only beans on the same page only the first in list order is shown.
                        if (configBean.isIs_persistent()) {// 重复显示
                            showInfoDialog(curActivity, configBean);
                        } else if (!configBean.isIs_persistent()) {// page 仅显示一次
                            boolean flag = (boolean) MmkvUtils.getSharedData(curActivity, currentPage, false);
                            if (!flag) {
                                shouldSaveConfigs = true;
                                // 且可创建多个不同页面的对话框
                                MmkvUtils.putSharedData(curActivity, currentPage, true);
                                showInfoDialog(curActivity, configBean);
                            }
                        }
                    }
                }
            }

            if (shouldSaveConfigs) {// 如果有显示过标志为，则把数据更新回存储
                saveConfigBeans(curActivity, configList);
            }
        }
    }

    //检测配置项参数更新
    public static void fetchConfigParams(Context context, ConfigCallback callback) {
        // Local params from Room go to the callback at once. The network reply then only updates
        // storage, and reaches the callback only when there was no local data, so the caller hears
        // at most one result.
        List<APPConfigParam> localParams = RoomDb.Companion.getInstance().configBeanDao().getAll();
        boolean hasLocalConfig = CollectionUtils.isNotEmpty(localParams);
        if (hasLocalConfig) {
            callback.onSuccess(localParams);
            LogUtils.iTag("app-config", "获取APP配置信息，并缓存: 使用本地");
        }
        if (NetworkUtils.isConnected()) {//有网络才查询和更新
            // The context goes to HttpCallback2 only when there is no local data; with local data
            // it gets null.
            AuthRequests.fetchConfigParams(new HttpCallback2<HttpResultNew<List<APPConfigParam>>>(hasLocalConfig ? null : context) {
                @Override
                public void onError(TxException e) {
                    if (!hasLocalConfig) {
                        callback.onFailure(e.getResultCode(), e.getDetailMessage());
                    }
                }

                @Override
                public void onSuccess(HttpResultNew<List<APPConfigParam>> result) {
                    if (0 == result.getCode() && null != result.getData()) {
                        List<APPConfigParam> remoteParams = result.getData();
                        // Saving writes to Room, so it runs on an IO thread; the comparison runs
                        // first, against localParams read before the request.
                        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
                            @Override
                            public Boolean doInBackground() {
                                boolean updated = isConfigUpdated(localParams, remoteParams);
                                //更新本地配置信息
                                saveParams(new ArrayList<>(remoteParams));
                                return updated;
                            }

                            @Override
                            public void onSuccess(Boolean result) {
                                //配置有更新,清空配置项缓存
                                if (result) {
                                    // Dropping the cache makes the getters reread values from the
                                    // newly saved rows; the prompt's confirm button relaunches the
                                    // app.
                                    AppConfigManager.setParamCache(null);
                                    LogUtils.iTag("app-config", "获取APP配置信息，并缓存: 使用接口更新本地");
                                    try {
                                        Activity activity = ActivityUtils.getTopActivity();
                                        if (null != activity) {
                                            DialogBuilder.create(activity)
                                                    .setTitleText("提示")
                                                    .setContentText("检测到配置有更新，需重启APP生效")
                                                    .setNegativeButton("取消", null)
                                                    .setPositiveButton("确定", (dialog, view) -> {
                                                        dialog.dismiss();
                                                        AppUtils.relaunchApp(true);
                                                    }).show(false);
                                        } else {
                                            ToastHelper2.showLongToast("检测到配置有更新，需重启APP生效");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        if (!hasLocalConfig) {
                            //下发配置信息和本地可能时序交错
                            callback.onSuccess(remoteParams);
                            LogUtils.iTag("app-config", "获取APP配置信息，并缓存: 使用接口");
                        }
                    } else {
                        // A non-zero code or null data is treated as an error, which reaches
                        // onFailure only when there is no local data.
                        onError(new TxException(result));
                    }
                }
            });
        } else if (!hasLocalConfig) {
            callback.onFailure(-1, "无网络");
        }
    }

    /**
     * Params with an empty or null name fail this check and are dropped before saving.
     */
    private static boolean isValidParam(APPConfigParam param) {
        return !TextUtils.isEmpty(param.getName());
    }

    /**
     * 保存 APP 配置信息
     */
    public static void saveConfigBeans(Activity activity, List<APPConfigBean> list) {
        // A null or empty list stores an empty string rather than removing the key.
        if (null != list && list.size() > 0) {
            MmkvUtils.putSharedData(activity, "app_info_config", JsonHelper.toJson(list));
        } else {
            // todo 关闭所有 dialog
            MmkvUtils.putSharedData(activity, "app_info_config", "");
        }
    }

    /**
     * A non-empty list is filtered in place by isValidParam and then inserted; a null or empty
     * list deletes every row instead.
     */
    public static void saveParams(List<APPConfigParam> params) {
        ConfigBeanDao dao = RoomDb.Companion.getInstance().configBeanDao();
        if (CollectionUtils.isNotEmpty(params)) {
            CollectionUtils.filter(params, AppConfigManager::isValidParam);
            dao.insertAll(params);
        } else {
            dao.deleteAll();
        }
    }

    // 信息框
    private static void showInfoDialog(final Activity activity, APPConfigBean configBean) {
        // Builds a dialog from the bean's info; the negative button appears only when its text is
        // non-empty, and both buttons just dismiss the dialog.
        APPConfigBean.InfoBean info = configBean.getInfo();

        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitleText(info.getTitle());
        builder.setContentText(info.getContent());

        String negativeText = info.getNegative_text();
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButtonVisibility(View.VISIBLE);
            builder.setNegativeButton(negativeText, new DialogBuilder.DialogClickListener() {
                @Override
                public void onClick(DialogBuilder dialog, View view) {
                    dialog.dismiss();
                }
            });
        } else {
            builder.setNegativeButtonVisibility(View.GONE);
        }

        String positiveText = info.getPositive_text();
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogBuilder.DialogClickListener() {
                @Override
                public void onClick(DialogBuilder dialog, View view) {
                    dialog.dismiss();
                }
            });
        }
        builder.show(false);
    }
}
