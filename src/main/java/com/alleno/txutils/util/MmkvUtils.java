/*
 * Stores and reads simple values in one multi-process MMKV instance with id "share_data". The
 * write path picks the typed encode call from the runtime type of the value, and the read path
 * picks the decode call from the type of the default. The put and get variants forward straight to
 * write and read.
 */
package com.alleno.txutils.util;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;

public class MmkvUtils {

    private static String ID = "share_data";

    public static void putSharedData(Context context, String key, Object data) {
        writeSharedData(key, data);
    }

    public static void writeSharedData(String key, Object data) {
        MMKV mmkv = MMKV.mmkvWithID(ID, MMKV.MULTI_PROCESS_MODE);
        // Types are tried in the order String, Integer, Boolean, Float, Long; null is stored as a
        // one-space string and any other type through toString(), so a Double 1.5 is saved as the
        // string "1.5".
        if (data instanceof String) {
            mmkv.encode(key, (String) data);
        } else if (data instanceof Integer) {
            mmkv.encode(key, (Integer) data);
        } else if (data instanceof Boolean) {
            mmkv.encode(key, (Boolean) data);
        } else if (data instanceof Float) {
            mmkv.encode(key, (Float) data);
        } else if (data instanceof Long) {
            mmkv.encode(key, (Long) data);
        } else if (data == null) {
            mmkv.encode(key, " ");
        } else {
            mmkv.encode(key, data.toString());
        }
    }

    public static void removeSharedData(String key) {
        MMKV.mmkvWithID(ID, MMKV.MULTI_PROCESS_MODE).remove(key);
    }

    @Nullable
    public static Object getSharedData(Context context, String key, Object defaultObject) {
        return readSharedData(key, defaultObject);
    }

    @Nullable
    public static Object readSharedData(String key, Object defaultObject) {
        MMKV mmkv = MMKV.mmkvWithID(ID, MMKV.MULTI_PROCESS_MODE);
        // The default's type picks the decoder, so a read has to pass a default of the type that
        // was written; an Integer written and then read with a Long default goes through
        // decodeLong. A default of any other type, or null, returns null.
        if (defaultObject instanceof String) {
            return mmkv.decodeString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return mmkv.decodeInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return mmkv.decodeBool(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return mmkv.decodeFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return mmkv.decodeLong(key, (Long) defaultObject);
        }
        return null;
    }
}
