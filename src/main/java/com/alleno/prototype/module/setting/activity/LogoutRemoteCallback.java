/*
 * Callback for the server logout request that only writes the error detail or a success line to
 * the log, so a failed remote logout leaves the local logout, which SettingActivity runs without
 * waiting, unaffected.
 */
package com.alleno.prototype.module.setting.activity;

import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;

import app.session.UserSession;

import app.logger.Logger2;

class LogoutRemoteCallback extends HttpCallback<HttpResultNew> {
    final SettingActivity activity;
    LogoutRemoteCallback(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onError(TxException e) {
        Logger2.log(UserSession.TAG,"logout remote error: "+ e.getDetailMessage());
    }

    @Override
    public void onSuccess(HttpResultNew result) {
        Logger2.log(UserSession.TAG,"logout success");
    }
}
