/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves: an observer of store events. */
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T event);
}
