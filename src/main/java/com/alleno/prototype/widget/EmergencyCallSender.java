/*
 * Both calls make a new EmergencyService through ServiceFactory and enqueue the request. Each
 * returns at once, and the answer arrives later through the caller's callback. Nothing is kept
 * between calls.
 */
package com.alleno.prototype.widget;

import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.model.HttpResultNew;

import java.util.HashMap;
import java.util.Map;

import api.EmergencyService;
import retrofit2.Callback;

/**
 * Sends one-tap alarm reports and consultation message gifts to the server.
 */
public class EmergencyCallSender {

    /** Reports where the doctor raised the alarm. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sendEmergencyInfo(String address, String longitude, String latitude, HttpCallback<HttpResultNew<?>> callback) {
        // The three values go into a map keyed address, longitude and latitude, which becomes the
        // request. A null value is put into the map as it is.
        Map<String, String> body = new HashMap<>();
        body.put("address", address);
        body.put("longitude", longitude);
        body.put("latitude", latitude);
        ServiceFactory.createService(EmergencyService.class).report(body).enqueue((Callback) callback);
    }

    /** Gives the patient of a consultation count more messages. */
    public static void giveMsgCount(String conversationId, String count, HttpCallback<HttpResultNew> callback) {
        ServiceFactory.createService(EmergencyService.class).giveMsgCount(conversationId, count).enqueue(callback);
    }
}
