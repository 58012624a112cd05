/* Stand-in for zhy okhttputils (com.zhy.http.okhttp), which no registry serves: runs one request
   asynchronously and reports the outcome to a Callback on the main thread. */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Callbacks here always get id 0. In okhttputils they get the id set on the request builder,
     * and this GetBuilder has no way to set one.
     */
    public <T> void execute(Callback<T> callback) {
        call = OkHttpUtils.client().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                OkHttpUtils.runOnMain(() -> callback.onError(c, e, 0));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (response) {
                    if (c.isCanceled()) throw new IOException("Canceled");
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    T result = callback.parseNetworkResponse(response, 0);
                    OkHttpUtils.runOnMain(() -> callback.onResponse(result, 0));
                } catch (Exception e) {
                    OkHttpUtils.runOnMain(() -> callback.onError(c, e, 0));
                }
            }
        });
    }

    public void cancel() {
        if (call != null) call.cancel();
    }
}
