/* Stand-in for the XiKang video socket SDK (com.xikang.xksocket), which no registry serves: no video server here,
   so the far side is played by tests (setPeerAnswer, ONLINE); it keeps the server URL, login and the requests made. */
package com.xikang.xksocket;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.xikang.xksocket.bean.DeviceBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class XKVideoServLib {
    public interface VideoCallResponseListener {
        void accept(String s);
        void refuse(String s);
        void unsupported(String s);
    }

    public interface OnlineStatusListener {
        void onReturn(List<DeviceBean> list);
    }

    public enum PeerAnswer { ACCEPT, REFUSE, UNSUPPORTED }

    public record Request(String groupId, String deviceToken, String sign, VideoCallResponseListener listener) {}

    /** Device token to status ("0" online); a device not listed is "1" (offline). Filled by tests. */
    public static final Map<String, String> ONLINE = new ConcurrentHashMap<>();
    /** Every requestVideo call, oldest first. */
    public static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static final List<Request> PENDING = new ArrayList<>();
    private static PeerAnswer peerAnswer;
    private static final XKVideoServLib INSTANCE = new XKVideoServLib();
    private String serverUrl;
    private String sign;

    public static XKVideoServLib getInstance() {
        return INSTANCE;
    }

    /** The far side's answer to requests, given at once to pending ones; null leaves requests pending. */
    public static synchronized void setPeerAnswer(PeerAnswer answer) {
        peerAnswer = answer;
        if (answer == null) return;
        List<Request> waiting = new ArrayList<>(PENDING);
        PENDING.clear();
        for (Request r : waiting) deliver(r, answer);
    }

    public void initWithAppId(Context context, String appId, String url) {
        serverUrl = url;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /** Stable per account; "" until initWithAppId. */
    public String getDeviceToken(Context context, String account) {
        if (serverUrl == null) return "";
        String seed = "xk:" + (account == null ? "" : account);
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public boolean loginWithSign(Activity activity, String sign) {
        boolean ok = serverUrl != null && !TextUtils.isEmpty(sign);
        this.sign = ok ? sign : null;
        return ok;
    }

    public boolean isLoggedIn() {
        return sign != null;
    }

    public void requestVideo(String appId, String groupId, String deviceToken, String sign, VideoCallResponseListener listener) {
        Request r = new Request(groupId, deviceToken, sign, listener);
        REQUESTS.add(r);
        synchronized (XKVideoServLib.class) {
            if (peerAnswer == null) {
                PENDING.add(r);
                return;
            }
        }
        deliver(r, peerAnswer);
    }

    public void getOnlineStatusList(String appId, List<DeviceBean> devices, OnlineStatusListener listener) {
        for (DeviceBean d : devices) d.setStatus(ONLINE.getOrDefault(String.valueOf(d.getDeviceToken()), "1"));
        listener.onReturn(devices);
    }

    private static void deliver(Request r, PeerAnswer answer) {
        switch (answer) {
            case ACCEPT -> r.listener().accept(r.deviceToken());
            case REFUSE -> r.listener().refuse(r.deviceToken());
            case UNSUPPORTED -> r.listener().unsupported(r.deviceToken());
        }
    }
}
