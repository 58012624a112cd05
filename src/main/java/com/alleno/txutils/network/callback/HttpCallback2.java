/*
 * Folds the parent's failure hooks into one onError. Server failures pass through, and transport
 * failures become CONNECT_TIMEOUT with the throwable's message. Token expiry is ignored here.
 */
package com.alleno.txutils.network.callback;

import android.content.Context;

import com.alleno.txutils.network.exception.TxException;

/**
 * A service callback that reports failures of every kind as a TxException through onError.
 */
public abstract class HttpCallback2<T> extends HttpCallback<T> {

    public HttpCallback2() {
    }

    public HttpCallback2(Context context) {
        super(context);
    }

    public abstract void onError(TxException e);

    @Override
    public void onFailed(TxException e) {
        onError(e);
    }

    @Override
    public void onRequestFailure(Throwable t) {
        onError(new TxException(TxException.CONNECT_TIMEOUT, t.getMessage()));
    }

    @Override
    public void onTokenExpired() {
    }
}
