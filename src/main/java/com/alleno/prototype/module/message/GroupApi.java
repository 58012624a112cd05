/*
 * Declares the Retrofit endpoints for message groups: adding to a group, fetching group members
 * since a last update time, listing a user's groups and creating a group. The department id
 * travels as the section_id header, and each call returns a StopHandle.
 */
package com.alleno.prototype.module.message;

import com.alleno.prototype.module.message.model.Group;
import com.alleno.txutils.network.model.HttpResultNew;

import java.util.List;

import okhttp3.RequestBody;

import app.network.StopHandle;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface GroupApi {

    @PUT("message/group")
    StopHandle<HttpResultNew> addToGroup(@Body RequestBody body);

    @GET("message/user/group_user")
    StopHandle<HttpResultNew<List<Group>>> getGroupUsers(@Query("user_id") String userId, @Query("last_update_time") String lastUpdateTime);

    @GET("message/user/group")
    StopHandle<HttpResultNew<List<Group>>> getUserGroups(@Query("user_id") String userId, @Header("section_id") String deptId);

    @POST("message/group")
    StopHandle<HttpResultNew<Group>> createGroup(@Body RequestBody body, @Header("section_id") String deptId);

}
