/*
 * Receives a finished File, progress with a total, or a TxException on failure.
 */
package com.alleno.txutils.network.callback;

import com.alleno.txutils.network.exception.TxException;

import java.io.File;

public interface FileCallback {
    void onSuccess(File file);

    void onProgress(int progress, long total);

    void onError(TxException e);
}
