/*
 * Converts phrase lists to and from JSON kept in MMKV under a string key. The package-level read
 * and write take the key as a parameter, so CustomPhraseCache shares them under its own key.
 */
package cache;

import android.content.Context;

import com.alleno.txutils.network.model.ResultPhraseBean;
import com.alleno.txutils.util.JsonHelper;
import com.alleno.txutils.util.MmkvUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The template phrases kept on the device (the chat's phrase panel reads them before asking the
 * server). Never null: an empty cache gives an empty list.
 */
public class PhraseCache {
    private static final String KEY = "phrase_cache";

    public static List<ResultPhraseBean> getPhrases(Context context) {
        return read(KEY);
    }

    public static void savePhrases(Context context, List<ResultPhraseBean> phrases) {
        write(KEY, phrases);
    }

    public static void clear(Context context) {
        MmkvUtils.removeSharedData(KEY);
    }

    static List<ResultPhraseBean> read(String key) {
        List<ResultPhraseBean> list = JsonHelper.fromJsonType((String) MmkvUtils.readSharedData(key, ""),
                new TypeToken<List<ResultPhraseBean>>() {});
        // When fromJsonType gives null, a new empty ArrayList is returned instead, so callers
        // never need a null check.
        return list != null ? list : new ArrayList<>();
    }

    static void write(String key, List<ResultPhraseBean> phrases) {
        // A null list is stored as an empty one, so a later read returns an empty list rather than
        // null.
        MmkvUtils.writeSharedData(key, JsonHelper.toJson(phrases != null ? phrases : new ArrayList<>()));
    }
}
