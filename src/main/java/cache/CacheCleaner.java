/*
 * Empties both of the app's cache directories, leaving the directories themselves in place.
 */
package cache;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;

/**
 * Deletes what the app has cached on the device (internal and external cache folders).
 */
public class CacheCleaner {
    public static void clearAll(Context context) {
        FileUtils.deleteAllInDir(context.getCacheDir());
        // The external cache directory is null when shared storage is unavailable, and is skipped
        // then.
        if (context.getExternalCacheDir() != null) {
            FileUtils.deleteAllInDir(context.getExternalCacheDir());
        }
    }
}
