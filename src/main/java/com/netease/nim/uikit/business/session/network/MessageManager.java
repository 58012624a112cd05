/*
 * Static entry points for the group-management HTTP calls defined in MessageService. Every method
 * lazily builds the shared service on first use, creates the call, enqueues it with the given
 * callback so the result arrives asynchronously, and returns the StopHandle so the caller can stop
 * the request later.
 */
package com.netease.nim.uikit.business.session.network;

import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.callback.HttpCallback;
import com.alleno.txutils.network.model.HttpResultNew;

import okhttp3.RequestBody;

import app.network.StopHandle;

public class MessageManager {
    /**
     * Created by ServiceFactory on the first call from any method and reused by every later call.
     */
    private static MessageService service;

    public static StopHandle<HttpResultNew> addToGroup(RequestBody body, HttpCallback<HttpResultNew> callback) {
        if (service == null) {
            service = ServiceFactory.createService(MessageService.class);
        }
        StopHandle<HttpResultNew> stopHandle = service.addToGroup(body);
        stopHandle.enqueue(callback);
        return stopHandle;
    }

    public static StopHandle<HttpResultNew> modifyGroup(RequestBody body, HttpCallback<HttpResultNew> callback) {
        if (service == null) {
            service = ServiceFactory.createService(MessageService.class);
        }
        StopHandle<HttpResultNew> stopHandle = service.modifyGroup(body);
        stopHandle.enqueue(callback);
        return stopHandle;
    }

    /**
     * Goes through updateGroupAvatar, which maps to the same PATCH path as modifyGroupAvatar
     * below.
     */
    public static StopHandle<HttpResultNew> updateAvatar(RequestBody body, HttpCallback<HttpResultNew> callback) {
        if (service == null) {
            service = ServiceFactory.createService(MessageService.class);
        }
        StopHandle<HttpResultNew> stopHandle = service.updateGroupAvatar(body);
        stopHandle.enqueue(callback);
        return stopHandle;
    }

    public static StopHandle<HttpResultNew> deleteGroup(RequestBody body, HttpCallback<HttpResultNew> callback) {
        if (service == null) {
            service = ServiceFactory.createService(MessageService.class);
        }
        StopHandle<HttpResultNew> stopHandle = service.deleteGroup(body);
        stopHandle.enqueue(callback);
        return stopHandle;
    }

    public static StopHandle<HttpResultNew> modifyGroupAvatar(RequestBody body, HttpCallback<HttpResultNew> callback) {
        if (service == null) {
            service = ServiceFactory.createService(MessageService.class);
        }
        StopHandle<HttpResultNew> stopHandle = service.modifyGroupAvatar(body);
        stopHandle.enqueue(callback);
        return stopHandle;
    }

}
