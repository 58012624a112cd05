/*
 * Reports device facts from Android settings and Build fields. getDeviceId prefers the Android id
 * and falls back to a build-based hash only when that id is null or empty.
 */
package com.alleno.txutils.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * This device as the server knows it: its id, name and system version.
 */
public class DeviceUtil {
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes an empty string, which getDeviceId treats as absent.
        return id == null ? "" : id;
    }

    /**
     * The Android id, or one made from the hardware's build fields where the system gives none.
     */
    public static String getDeviceId(Context context) {
        String id = getAndroidId(context);
        // toHexString prints the hash unsigned, so a hash of -1 gives ffffffff. The fallback
        // depends only on build fields, so it stays the same across reinstalls.
        return TextUtils.isEmpty(id) ? Integer.toHexString((Build.BRAND + Build.MODEL + Build.FINGERPRINT).hashCode()) : id;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
