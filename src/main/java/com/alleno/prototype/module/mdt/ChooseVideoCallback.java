/*
 * Answers a page's video pick with the chosen file's path, duration and size. MediaChooseHelper
 * calls onSuccess with the picked file. The callback reads the duration from the file's metadata,
 * takes the length from FileUtils and completes the bridge call with a HybridResult whose payload
 * is the ChooseMediaResult JSON. onCancel does nothing, so a cancelled pick leaves the page's call
 * unanswered.
 */
package com.alleno.prototype.module.mdt;

import android.media.MediaMetadataRetriever;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.alleno.prototype.module.hybrid.model.HybridResult;
import com.alleno.prototype.module.mdt.model.ChooseMediaResult;
import com.alleno.txutils.util.JsonHelper;
import com.alleno.txutils.util.MediaChooseHelper;

import java.io.File;

import wendu.dsbridge.CompletionHandler;

class ChooseVideoCallback implements MediaChooseHelper.FileCallback {
    final MdtWebBridge bridge;
    final CompletionHandler callback;

    ChooseVideoCallback(MdtWebBridge mdtWebBridge, CompletionHandler completionHandler) {
        this.bridge = mdtWebBridge;
        this.callback = completionHandler;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess(@Nullable File file) {
        // A null file also sends nothing back, so the JavaScript callback stays pending just as on
        // cancel.
        if (file != null) {
            ChooseMediaResult chooseMedia = new ChooseMediaResult();
            chooseMedia.setTempFilePath(file.getAbsolutePath());
            // The retriever opens native resources, which is why it is released in the finally
            // block whatever happens during reading.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(file.getPath());
                // The duration key yields the length in milliseconds as decimal text. For example,
                // "15320" becomes 15320L; a missing value leaves the duration unset.
                String extractMetadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (extractMetadata != null) {
                    chooseMedia.setDuration(Long.parseLong(extractMetadata));
                }
                chooseMedia.setSize(FileUtils.getLength(file));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // A failing release is swallowed on purpose, so the completion below always runs
                // for a non-null file.
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.callback.complete(new HybridResult("0", "OK", JsonHelper.toJson(chooseMedia)).toJSONString());
        }
    }
}
