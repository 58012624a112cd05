/* Stand-in for Tencent MMKV (com.tencent.mmkv), whose native libraries cannot load under Robolectric:
   each store is a Properties file at <app files dir>/mmkv/<id>, every value kept with a type tag. */
package com.tencent.mmkv;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;
    private static final Map<String, MMKV> STORES = new HashMap<>();

    private final File file;

    private MMKV(File file) {
        this.file = file;
    }

    /**
     * The mode argument is ignored, so a store is seen by this process only, while MMKV shares a
     * MULTI_PROCESS_MODE store across processes; no MMKV.initialize call is needed first, unlike
     * the library, which throws then.
     */
    public static synchronized MMKV mmkvWithID(String id, int mode) {
        File dir = new File(Utils.getApp().getFilesDir(), "mmkv");
        dir.mkdirs();
        File file = new File(dir, id);
        return STORES.computeIfAbsent(file.getPath(), k -> new MMKV(file));
    }

    public boolean encode(String key, String value) {
        return put(key, "s", value);
    }

    public boolean encode(String key, int value) {
        return put(key, "i", String.valueOf(value));
    }

    public boolean encode(String key, boolean value) {
        return put(key, "b", String.valueOf(value));
    }

    public boolean encode(String key, float value) {
        return put(key, "f", String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return put(key, "l", String.valueOf(value));
    }

    public String decodeString(String key, String defaultValue) {
        String v = get(key, "s");
        return v != null ? v : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        String v = get(key, "il");
        return v != null ? (int) Long.parseLong(v) : defaultValue;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = get(key, "b");
        return v != null ? Boolean.parseBoolean(v) : defaultValue;
    }

    public float decodeFloat(String key, float defaultValue) {
        String v = get(key, "f");
        return v != null ? Float.parseFloat(v) : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        String v = get(key, "il");
        return v != null ? Long.parseLong(v) : defaultValue;
    }

    public synchronized void remove(String key) {
        Properties p = load();
        if (p.remove(key) != null) save(p);
    }

    private synchronized boolean put(String key, String tag, String value) {
        if (value == null) {
            remove(key);
            return true;
        }
        Properties p = load();
        p.setProperty(key, tag + ":" + value);
        return save(p);
    }

    /** The stored value if its type tag is one of tags, else null. */
    private synchronized String get(String key, String tags) {
        String v = load().getProperty(key);
        if (v == null || v.length() < 2 || tags.indexOf(v.charAt(0)) < 0) return null;
        return v.substring(2);
    }

    private Properties load() {
        Properties p = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException ignored) {
            }
        }
        return p;
    }

    private boolean save(Properties p) {
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
