/*
 * Stores a phrase list as JSON under its own MMKV key, reusing PhraseCache's read and write. As a
 * result, an absent entry reads as an empty list, and a null list is saved as an empty one.
 */
package cache;

import android.content.Context;

import com.alleno.txutils.network.model.ResultPhraseBean;
import com.alleno.txutils.util.MmkvUtils;

import java.util.List;

/**
 * The user's custom phrases kept on the device, in their order. Both name sets are used:
 * getPhrases/savePhrases/clear and loadCache/saveCache/clearCache do the same.
 */
public class CustomPhraseCache {
    /**
     * This key differs from PhraseCache's, so the custom list and the template list never
     * overwrite each other.
     */
    private static final String KEY = "custom_phrase_cache";

    public static List<ResultPhraseBean> getPhrases(Context context) {
        return PhraseCache.read(KEY);
    }

    public static List<ResultPhraseBean> loadCache(Context context) {
        return getPhrases(context);
    }

    public static void savePhrases(Context context, List<ResultPhraseBean> phrases) {
        PhraseCache.write(KEY, phrases);
    }

    public static void saveCache(Context context, List<ResultPhraseBean> phrases) {
        savePhrases(context, phrases);
    }

    public static void clear(Context context) {
        // Once the key is removed, the next read returns an empty list.
        MmkvUtils.removeSharedData(KEY);
    }

    public static void clearCache(Context context) {
        clear(context);
    }
}
