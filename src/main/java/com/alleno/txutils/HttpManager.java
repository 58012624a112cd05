/*
 * A process-wide singleton. init stores the application context and the base URL, and getRetrofit
 * builds one client lazily and reuses it until the next init. init must run before the first
 * service is made. Both methods are synchronized, so a re-init and a build cannot interleave.
 */
package com.alleno.txutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alleno.txutils.network.StopHandleCallAdapterFactory;

import app.session.UserSession;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the application context and the server address, and builds the Retrofit client that every
 * service uses; each request carries the session's access token.
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();
    private Context context;
    private String baseUrl;
    private Retrofit retrofit;

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String baseUrl) {
        this.context = context.getApplicationContext();
        // Retrofit rejects a base URL whose path lacks a trailing slash, so one is added when
        // missing.
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        // Clearing the client makes the next getRetrofit rebuild it with the new address.
        retrofit = null;
    }

    public Context getContext() {
        return context;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                // The token is read on every request, so a login or logout takes effect without
                // rebuilding the client. An empty token sends no header.
                String token = UserSession.getInstance().getAccessToken(context);
                if (!TextUtils.isEmpty(token)) {
                    request.header("Authorization", "Bearer " + token);
                }
                return chain.proceed(request.build());
            }).build();
            Handler main = new Handler(Looper.getMainLooper());
            // Answers reach the callbacks on the main thread.
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client).callbackExecutor(main::post)
                    .addCallAdapterFactory(new StopHandleCallAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }
}
