/*
 * A process-wide listener registered with NetworkUtils between start and stopService. The started
 * flag makes repeated calls harmless: a second start does not register twice, and a second
 * stopService does not unregister twice. On each reconnection it reads the NIM status and asks
 * IMTools to connect when the user is logged out or auto-login was refused.
 */
package com.alleno.prototype.android_service;

import com.alleno.prototype.module.session.tools.IMTools;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

/**
 * Runs the logged-in app's background upkeep while Home lives: when the network comes back and
 * IM is not connected, IM connects again.
 */
public class AndroidServiceManager implements NetworkUtils.OnNetworkStatusChangedListener {
    private static final AndroidServiceManager INSTANCE = new AndroidServiceManager();
    private boolean started;

    public static AndroidServiceManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        if (!started) {
            started = true;
            NetworkUtils.registerNetworkStatusChangedListener(this);
        }
    }

    public void stopService() {
        if (started) {
            started = false;
            NetworkUtils.unregisterNetworkStatusChangedListener(this);
        }
    }

    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
        StatusCode status = NIMClient.getStatus();
        // Other statuses, such as already logged in or connecting, are left alone, so a working
        // session is not reconnected.
        if (status == StatusCode.UNLOGIN || status.wontAutoLogin()) {
            // The application context is passed, so the listener never holds on to a screen.
            IMTools.connectNIM(Utils.getApp(), false);
        }
    }

    @Override
    public void onDisconnected() {
    }
}
