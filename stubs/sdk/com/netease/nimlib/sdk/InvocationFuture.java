/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves: a finished call; the callback is answered at once with the store's result. */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
