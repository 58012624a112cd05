/*
 * Retrofit declares the upload call: one multipart part goes to file/upload, and the answer comes
 * wrapped in HttpResultNew with a String payload. The part must carry its own form name and file
 * name, because Retrofit requires @Part to take no name for a MultipartBody.Part.
 */
package com.alleno.txutils.network.service;

import com.alleno.txutils.network.model.HttpResultNew;

import app.network.StopHandle;
import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Files kept by the server: an upload answers with the address the file is served at.
 */
public interface FileService {
    @Multipart
    @POST("file/upload")
    StopHandle<HttpResultNew<String>> upload(@Part MultipartBody.Part file);
}
