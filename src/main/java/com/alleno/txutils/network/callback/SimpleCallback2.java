/*
 * Abstract pair of handlers: one for a typed success value, one for a TxException.
 */
package com.alleno.txutils.network.callback;

import com.alleno.txutils.network.exception.TxException;

/**
 * 简单http请求结果回调
 */
public abstract class SimpleCallback2<T> {
    public abstract void onSuccess(T t);

    public abstract void onError(TxException e);
}
