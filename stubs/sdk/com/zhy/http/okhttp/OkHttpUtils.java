/* Stand-in for zhy okhttputils (com.zhy.http.okhttp), which no registry serves: real requests over
   OkHttp 4, callbacks delivered on the main thread. */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;
    private static Handler mainHandler;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public static void runOnMain(Runnable r) {
        synchronized (OkHttpUtils.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }
}
