/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves. */
package com.netease.nim.uikit.api.model;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result, int code);
}
