/*
 * Retrofit interface for the group endpoints under message/group, returning StopHandle calls that
 * MessageManager enqueues. Each method sends the whole request body as given, with no query or
 * path parameters.
 */
package com.netease.nim.uikit.business.session.network;

import com.alleno.txutils.network.model.HttpResultNew;

import okhttp3.RequestBody;

import app.network.StopHandle;

import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.PATCH;
import retrofit2.http.PUT;

public interface MessageService {
    //DELETE 请求需携带请求体
    @HTTP(hasBody = true, method = "DELETE", path = "message/group")
    StopHandle<HttpResultNew> deleteGroup(
            @Body RequestBody body
    );

    //新增用户
    @PUT("message/group")
    StopHandle<HttpResultNew> addToGroup(
            @Body okhttp3.RequestBody body
    );

    /**
     * Same path as the PUT above; only the HTTP method tells the server which operation is meant.
     */
    @PATCH("message/group")
    StopHandle<HttpResultNew> modifyGroup(
            @Body okhttp3.RequestBody body
    );

    //更新头像
    @PATCH("message/group/avatar")
    StopHandle<HttpResultNew> modifyGroupAvatar(
            @Body okhttp3.RequestBody body
    );

    //更新头像
    @PATCH("message/group/avatar")
    StopHandle<HttpResultNew> updateGroupAvatar(
            @Body okhttp3.RequestBody body
    );

}
