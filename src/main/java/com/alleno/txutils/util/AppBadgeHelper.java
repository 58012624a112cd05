/*
 * Sets the unread count shown on the app's launcher icon, choosing a mechanism by ROM.
 * setBadgeCount reads RomUtils, walks a fixed if/else chain and hands the count to exactly one
 * setter, or to none when no branch matches. The setters either call a launcher content provider,
 * send a broadcast, or post a silent notification whose number the launcher shows.
 * showBadgeNotification is shared by setMiuiBadge and setBroadcastBadge and remembers the last
 * count it posted in a static field; badgeProviderEnabled does the same kind of job for
 * setHuaweiBadge, and both last for the life of the process. setBadgeCount wraps the whole
 * dispatch in a catch, so a failing setter never throws an Exception to its caller.
 */
package com.alleno.txutils.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.Utils;
import com.alleno.txutils.R;
import com.alleno.txutils.activity.NotificationRouterActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppBadgeHelper {
    /**
     * Static, so a value set by setBadgeCountWithIcon also applies to every later notification,
     * not just that call.
     */
    @DrawableRes
    private static int notificationIcon = R.drawable.ic_notification_icon;
    private static final Uri huaweiBadgeUri = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
    private static final Uri meizuBadgeUri = Uri.parse("content://com.meizu.flyme.launcher.app_extras/badge_extras");
    private static final Uri zteBadgeUri = Uri.parse("content://com.zte.mifavor.launcher.unreadbadge");

    // 华为桌面调用失败后不再尝试
    private static boolean badgeProviderEnabled = true;
    /**
     * Because it starts at 0, a first call with count 0 makes showBadgeNotification return without
     * posting anything.
     */
    private static int lastBadgeCount = 0;//第一次进入应用时未读消息为0，不设置红点

    /**
     * 广播接收器是否可用
     *
     * @param context     上下文
     * @param badgeIntent intent对象
     * @return 是否可用
     */
    private static boolean isBroadcastReceiverAvailable(Context context, Intent badgeIntent) {

        // True only when the package manager finds at least one receiver matching the intent;
        // setOppoBadge uses this to choose between a broadcast and a content-provider call.
        return com.blankj.utilcode.util.CollectionUtils.isNotEmpty(context.getPackageManager().queryBroadcastReceivers(badgeIntent, 0));

    }

    /**
     * 获取启动类名
     *
     * @param context 上下文
     * @return 启动类名
     */
    private static String getLauncherClassName(Context context) {
        // Returns the launch activity's class name; with no launch intent, no component or an
        // empty class name it returns an empty string, which the setters still send as is.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (null != launchIntent) {
            ComponentName componentName = launchIntent.getComponent();
            if (null != componentName) {
                String componentClassName = componentName.getClassName();
                if (!TextUtils.isEmpty(componentClassName)) {
                    return componentClassName;
                }
            }
        }
        return "";
    }

    /**
     * 获取MIUI版本号
     */
    public static int getMiuiVersion() {
        // -1 remains the result when RomUtils reports another ROM, when the version is missing, or
        // when parsing throws; the catch only logs the message.
        int version = -1;
        try {
            if (RomUtils.isXiaomi()) {
                RomUtils.RomInfo info = RomUtils.getRomInfo();
                if (info != null) {
                    String versionName = info.getVersion();
                    if (!TextUtils.isEmpty(versionName)) {
                        // Takes the first dot-separated piece, lowercases it and strips every "v":
                        // "V12.5" splits to "V12", becomes "v12", then "12", then 12. A
                        // non-numeric prefix throws NumberFormatException, which the catch below
                        // handles.
                        String[] versionList = versionName.split("\\.");
                        if (versionList != null && versionList.length > 0) {
                            String prefix = versionList[0];
                            prefix = (prefix.toLowerCase()).replace("v", "");
                            version = Integer.parseInt(prefix);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.iTag("AppBadgeHelper", e.getMessage());
        }
        LogUtils.iTag("AppBadgeHelper", "MIUI版本：" + version);
        return version;
    }

    private static boolean isHonorDevice() {
        // This is a case-sensitive substring test on the ROM name reported by RomUtils.
        String s = RomUtils.getRomInfo().getName();
        if (s.contains("honor")) {
            return true;
        }
        return false;
    }

    /**
     * 中兴设备
     */
    private static boolean isZteDevice() {

        // RomUtils.isZte() decides first; otherwise the ROM name is tested for any of four
        // lowercase substrings, again case-sensitively.
        boolean flag = RomUtils.isZte();
        if (flag == true) {
            return true;
        }

        String s = RomUtils.getRomInfo().getName();
        if (s.contains("zte") || s.contains("nubia") || s.contains("vertu") || s.contains("leia inc")) {
            return true;
        }
        return false;
    }

    /**
     * 配置通知
     *
     * @param number  数目
     * @param builder 构造器
     */
    private static void configureNotification(int number, Context context, NotificationCompat.Builder builder) {
        //info 设置标题
        builder.setSmallIcon(notificationIcon);
        // The notification only carries the count: its text is fixed, it is silent so a badge
        // update makes no sound, and setNumber holds the count the launcher may display.
        builder.setContentTitle("您有新消息");
        builder.setContentText("");
        builder.setSilent(true);
        builder.setNumber(number);

        //info  设置点击事件
        Intent resultIntent = new Intent(context, NotificationRouterActivity.class);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent from this
        // method; Android 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        // Auto-cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);
    }

    /**
     * 设置应用未读数property<br>
     *
     * @param count   未读数
     * @param context 上下文对象
     */
    public static void setBadgeCount(@NonNull Context context, int count) {
        try {
            LogUtils.iTag("AppBadgeHelper", RomUtils.getRomInfo().toString(), count);
            // 获取设备厂商
            String phoneManufacturer = RomUtils.getRomInfo().getName();
            LogUtils.iTag("AppBadgeHelper", phoneManufacturer);

            // The first matching branch wins, so a device that passes several checks takes the
            // earliest one, and a device that passes none gets no badge update at all.
            if (RomUtils.isHuawei()) {                                            //华为
                setHuaweiBadge(context, count);
            } else if (RomUtils.isXiaomi()) {                                 //小米
                setMiuiBadge(context, count);
            } else if (RomUtils.isOppo() || RomUtils.isOneplus() || com.blankj.utilcode.util.StringUtils.equalsIgnoreCase(phoneManufacturer, "realme")) { //OPPO
                setOppoBadge(context, count);
            } else if (RomUtils.isVivo() || com.blankj.utilcode.util.StringUtils.equalsIgnoreCase(phoneManufacturer, "IQOO")) { //vivo
                setLauncherBadge(context, count);
            } else if (RomUtils.isSamsung()) { //三星
                setBroadcastBadge(context, count);
            } else if (RomUtils.isMeizu()) { //魅族
                setMeizuBadge(context, count);
            } else if (isZteDevice()) { //中兴
                setZteBadge(context, count);
            } else if (isHonorDevice()) { //荣耀
                setHonorBadge(context, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置应用未读数property<br>
     *
     * @param count           未读数
     * @param context         上下文对象
     * @param notificationIco 通知图标
     */
    public static void setBadgeCountWithIcon(@NonNull Context context, int count, @DrawableRes int notificationIco) {
        // The icon is stored in the static field before dispatch, so later setBadgeCount calls
        // keep using it.
        notificationIcon = notificationIco;
        setBadgeCount(context, count);
    }


    private static void setHuaweiBadge(@NonNull Context context, int count) {
        // After the first exception from the provider, later calls return at once for the rest of
        // the process, whatever the count.
        if (badgeProviderEnabled) {
            try {
                String packageName = context.getPackageName();
                String launchClassName = getLauncherClassName(context);
                Bundle bundle = new Bundle();
                bundle.putString("package", packageName);
                bundle.putString("class", launchClassName);
                bundle.putInt("badgenumber", count);
                // Sends package, launcher class and count in a Bundle to the provider's
                // "change_badge" method.
                context.getContentResolver().call(huaweiBadgeUri, "change_badge", null, bundle);
            } catch (Exception e) {
                badgeProviderEnabled = false;
            }
        }
    }

    private static void setHonorBadge(Context context, int count) {
        try {
            String packageName = context.getPackageName();
            String launchClassName = getLauncherClassName(context);
            // 构造传递对象
            Bundle bundle = new Bundle();
            bundle.putString("package", packageName);
            bundle.putString("class", launchClassName);
            bundle.putInt("badgenumber", count);
            // Same Bundle as setHuaweiBadge but a different provider URI and no disable flag, so a
            // failure is retried on every call.
            context.getContentResolver().call(Uri.parse("content://com.hihonor.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts, updates or clears the badge notification and returns the Notification it built, or
     * null when it skipped. A repeat of the last recorded count returns null at once; counts 3, 3,
     * 5 post for 3 and 5 only.
     */
    @Nullable
    private static Notification showBadgeNotification(Context context, int notificationId, int count) {
        // The count is recorded only once the permission check has passed, so the same count can
        // be posted again after permission is granted.
        if (count == lastBadgeCount) {
            return null;
        }
        if (!NotificationUtils.areNotificationsEnabled()) {
            ToastHelper2.showShortToast("未开启通知权限，请前往手机通知设置开启通知权限");
            return null;
        }
        lastBadgeCount = count;
        //兜底消息
        Utils.Consumer<NotificationCompat.Builder> notificationStrategy = builder -> configureNotification(count, context, builder);
        // getNotification builds the object handed back to setMiuiBadge; notify posts under
        // notificationId using the same builder configuration.
        Notification notification = NotificationUtils.getNotification(NotificationUtils.ChannelConfig.DEFAULT_CHANNEL_CONFIG, notificationStrategy);
        NotificationUtils.notify(notificationId, notificationStrategy);
        // A count of 0 or less is still recorded and posted, then cancelled right away, so no
        // notification stays up to carry a number.
        if (count <= 0) {
            NotificationUtils.cancel(notificationId);
        }
        return notification;
    }

    private static void setMiuiBadge(Context context, int count) {
        try {
            int miuiVersion = getMiuiVersion();
            // Id 10001 differs from the 10002 used by setBroadcastBadge, so the two paths never
            // post under the same id.
            Notification localNotification = showBadgeNotification(context, 10001, count);

            // Only for versions 1 to 11 is the count also written through reflection on the
            // returned Notification; version 12 and above, or -1, rely on the notification alone.
            // When showBadgeNotification returned null (same count or no permission), nothing is
            // written.
            if (miuiVersion > 0 && miuiVersion < 12) {
                //反射设置set number
                if (localNotification != null) {
                    Field field = localNotification.getClass().getDeclaredField("extraNotification");
                    Object extraNotification = field.get(localNotification);
                    if (extraNotification != null) {
                        Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                        method.invoke(extraNotification, count);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setMeizuBadge(Context context, int count) {
        try {
            String packageName = context.getPackageName();
            String launchClassName = getLauncherClassName(context);
            // 构造传递对象
            Bundle bundle = new Bundle();
            bundle.putString("package", packageName);
            bundle.putString("class", launchClassName);
            bundle.putInt("badge_number", count);
            context.getContentResolver().call(meizuBadgeUri, "change_badge", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setOppoBadge(Context context, int count) {
        try {
            // 0 is sent as -1, and the same value goes into both count extras.
            if (count == 0) {
                count = -1;
            }
            Intent intent = new Intent("com.oppo.unsettledevent");
            intent.putExtra("pakeageName", context.getPackageName());
            intent.putExtra("number", count);
            intent.putExtra("upgradeNumber", count);

            // Broadcasts only when a matching receiver exists; otherwise calls a badge content
            // provider, and its failures, including any Throwable, are caught and printed there.
            if (isBroadcastReceiverAvailable(context, intent)) {
                context.sendBroadcast(intent);
            } else {
                try {
                    Bundle extras = new Bundle();
                    extras.putInt("app_badge_count", count);
                    context.getContentResolver().call(
                            Uri.parse("content://com.android.badge/badge"),
                            "setAppBadgeCount",
                            null,
                            extras);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the broadcast and then posts the notification with id 10002 whatever the broadcast
     * did; an exception from showBadgeNotification is not caught here but by setBadgeCount.
     */
    private static void setBroadcastBadge(Context context, int count) {
        try {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", getLauncherClassName(context));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showBadgeNotification(context, 10002, count);
    }

    /**
     * A single broadcast carrying package, launcher class and count, with no receiver check and no
     * notification.
     */
    private static void setLauncherBadge(Context context, int number) {
        try {
            Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("className", getLauncherClassName(context));
            intent.putExtra("notificationNum", number);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setZteBadge(Context context, int number) {
        try {
            String launcherClassName = getLauncherClassName(context);
            // flattenToString turns the component into the "package/class" form sent below.
            ComponentName componentName = new ComponentName(context.getPackageName(), launcherClassName);
            Bundle bundle = new Bundle();
            bundle.putString("app_badge_pkg_name", context.getPackageName());
            bundle.putString("app_badge_component_name", componentName.flattenToString());
            bundle.putInt("app_badge_count", number);
            // The provider also gets this app's uid next to the package and component.
            bundle.putInt("uid", android.os.Process.myUid());
            context.getContentResolver().call(zteBadgeUri, "setAppUnreadCount", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
