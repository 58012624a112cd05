package com.alleno.prototype.module.setting.activity;

import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;

import app.session.UserSession;

import app.logger.Logger2;

/**
 * Logs the same way as LogoutRemoteCallback. SettingActivity uses this class for the logout option
 * and the other for account cancellation.
 */
class LogoutOptionRemoteCallback extends HttpCallback<HttpResultNew>{
    final SettingActivity activity;
    LogoutOptionRemoteCallback(SettingActivity activity) {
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
