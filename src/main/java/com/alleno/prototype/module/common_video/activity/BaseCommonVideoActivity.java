/*
 * Gives every titled screen built on it the ability to take video calls. One observer is
 * registered with the IM custom notification service in onCreate and removed in onDestroy. Each
 * notification is parsed into CustomNotificationParams, and anything not of the video type is
 * dropped. A call request sets CommonVideoManager.pendingNotify and opens the call dialog. Accept,
 * refuse and hang-up are re-posted on RxBus as ActionEvent ids, which
 * CommonVideoDialogActivity.onAnswer matches. onResume asks the manager for the dialog again, with
 * no parameters.
 */
package com.alleno.prototype.module.common_video.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.module.message.model.ActionEvent;
import com.alleno.prototype.module.session.model.CustomNotificationParams;
import com.alleno.txutils.util.JsonHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import bus.RxBus;
import callvideo.CommonVideoManager;

/**
 * A titled screen that also takes video calls while it lives: an IM video notification either rings
 * (a call for this user) or passes the other side's answer to the open call screen.
 */
public abstract class BaseCommonVideoActivity extends BaseTitleActivity {
    /**
     * Kept in a field so the very same observer instance is registered and later unregistered.
     */
    private final Observer<CustomNotification> callObserver = this::onCallNotification;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(callObserver, true);
    }

    /** A call that rang while this screen was away rings again until it is answered. */
    @Override
    protected void onResume() {
        super.onResume();
        CommonVideoManager.openCallDialog(this, null);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no notification reaches a destroyed screen.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(callObserver, false);
        super.onDestroy();
    }

    private void onCallNotification(CustomNotification notification) {
        CustomNotificationParams params = JsonHelper.fromJson(notification.getContent(), CustomNotificationParams.class);
        // Notifications that parse to nothing or carry another cus_type are left alone; only
        // CUS_TYPE_VIDEO ones go on.
        if (params == null || params.getCus_type() != CommonVideoDialogActivity.CUS_TYPE_VIDEO) {
            return;
        }
        CustomNotificationParams.Param param = params.getCus_extra();
        switch (param.getCv_status()) {
            case CommonVideoDialogActivity.STATUS_CALL:
                // Set before the dialog opens; CommonVideoDialogActivity.finish clears it once the
                // call is settled.
                CommonVideoManager.pendingNotify = true;
                CommonVideoManager.openCallDialog(this, param);
                break;
            case CommonVideoDialogActivity.STATUS_ACCEPT:
                // The event ids here must match the strings tested in
                // CommonVideoDialogActivity.onAnswer; a status outside these four cases does
                // nothing.
                RxBus.getDefault().post(new ActionEvent("CV_accept"));
                break;
            case CommonVideoDialogActivity.STATUS_REFUSE:
                RxBus.getDefault().post(new ActionEvent("CV_refuse"));
                break;
            case CommonVideoDialogActivity.STATUS_HANGUP:
                RxBus.getDefault().post(new ActionEvent("CV_hangup"));
                break;
        }
    }
}
