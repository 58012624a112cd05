/*
 * Wraps GroupApi calls so that callers receive a request that is already enqueued, along with its
 * handle for stopping it. The service is created on first use and then reused by both methods.
 */
package com.alleno.prototype.module.message;

import com.alleno.prototype.module.message.model.Group;
import com.alleno.prototype.module.message.model.GroupCreateRequest;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.callback.HttpCallback;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.util.JsonHelper;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import app.network.StopHandle;

public class GroupRequests {
    /**
     * Created on the first call to either method and shared afterwards.
     */
    private static GroupApi groupApi;

    public static StopHandle<HttpResultNew> addToGroup(RequestBody body, HttpCallback<HttpResultNew> callback) {
        if (groupApi == null) {
            groupApi = ServiceFactory.createService(GroupApi.class);
        }
        StopHandle<HttpResultNew> call = groupApi.addToGroup(body);
        call.enqueue(callback);
        return call;
    }

    public static StopHandle<HttpResultNew<Group>> createGroup(String deptId, String groupName, List<String> userIds, HttpCallback<HttpResultNew<Group>> callback) {
        if (groupApi == null) {
            groupApi = ServiceFactory.createService(GroupApi.class);
        }
        // The group name and user ids are serialized into a GroupCreateRequest JSON body, while
        // deptId is passed separately as the section_id header.
        String json = JsonHelper.toJson(new GroupCreateRequest(groupName, userIds));
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        StopHandle<HttpResultNew<Group>> call = groupApi.createGroup(body, deptId);
        call.enqueue(callback);
        return call;
    }
}
