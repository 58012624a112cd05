/*
 * Reports a typed result of type T, progress with a total, or a TxException error.
 */
package com.alleno.txutils.network.callback;

import com.alleno.txutils.network.exception.TxException;

public interface ProgressCallback<T> {
    void onSuccess(T file);
    void onProgress(int progress,long total);
    void onError(TxException e);
}
