/*
 * The cache size is measured once when the view model is created and again on each
 * refreshCacheSize. It sums the internal cache folder and, when one exists, the external one, then
 * formats the bytes for the LiveData.
 */
package com.alleno.prototype.module.setting.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.Locale;

/** The settings screen's state: how much the app's cache folders hold, as text. */
public class VMSettingActivity extends AndroidViewModel {
    private final MutableLiveData<String> cacheSize = new MutableLiveData<>();

    public VMSettingActivity(@NonNull Application application) {
        super(application);
        refreshCacheSize();
    }

    public LiveData<String> getCacheSize() {
        return cacheSize;
    }

    public void refreshCacheSize() {
        Application app = getApplication();
        long bytes = FileUtils.getLength(app.getCacheDir());
        File external = app.getExternalCacheDir();
        if (external != null) bytes += FileUtils.getLength(external);
        // setValue must run on the main thread, so refreshCacheSize and the constructor must be
        // called there.
        cacheSize.setValue(format(bytes));
    }

    static String format(long bytes) {
        // Below 1024 the result is whole bytes; below 1 MiB it is kilobytes with one decimal, and
        // above that megabytes. For example, 1536 gives 1.5KB and 2621440 gives 2.5MB, and
        // Locale.US keeps a point as the decimal mark.
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024f));
    }
}
