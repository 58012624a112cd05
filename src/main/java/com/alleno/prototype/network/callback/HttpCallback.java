/*
 * Each constructor only picks the context handed to HttpCallback2: none, the given one, or, for
 * showLoading, the top activity when true and null when false.
 */
package com.alleno.prototype.network.callback;

import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.alleno.txutils.network.callback.HttpCallback2;

/**
 * The app's service callback: onSuccess with the answer, onError with a TxException. Given a
 * context, or asked to show progress, it shows the loading dialog while the call runs.
 */
public abstract class HttpCallback<T> extends HttpCallback2<T> {

    public HttpCallback() {
    }

    public HttpCallback(Context context) {
        super(context);
    }

    public HttpCallback(boolean showLoading) {
        super(showLoading ? ActivityUtils.getTopActivity() : null);
    }
}
