/*
 * Turns the result of an AVChatManager.createRoom request into the page's answer. Each of the
 * three SDK outcomes is logged and then sent as CommonResult JSON. Success sends code 0 with the
 * channel's millisecond timetag as text. Failure sends -1 with the SDK error code as text, and an
 * exception sends -1 with its message.
 */
package com.alleno.prototype.module.mdt;

import com.alleno.prototype.module.mdt.model.CommonResult;
import com.alleno.txutils.util.JsonHelper;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;

import app.logger.Logger2;

import wendu.dsbridge.CompletionHandler;

class CreateRoomCallback implements AVChatCallback<AVChatChannelInfo> {
    final MdtWebBridge bridge;
    final CompletionHandler callback;

    CreateRoomCallback(MdtWebBridge mdtWebBridge, CompletionHandler completionHandler) {
        this.bridge = mdtWebBridge;
        this.callback = completionHandler;
    }

    @Override
    public void onSuccess(AVChatChannelInfo aVChatChannelInfo) {
        Logger2.log("AVChatManager-createRoom:" + aVChatChannelInfo.getTimetagMs());
        // The timetag is stringified so it fits CommonResult's text field. A timetag of 123456789
        // gives CommonResult(0, "123456789").
        CommonResult commonResult = new CommonResult(0, String.valueOf(aVChatChannelInfo.getTimetagMs()));
        // A bridge call without a completion handler still creates the room; only the reply is
        // skipped.
        if (this.callback != null) {
            this.callback.complete(JsonHelper.toJson(commonResult));
        }
    }

    @Override
    public void onFailed(int code) {
        Logger2.log("AVChatManager-createRoom:" + code);
        // A failure code of 417, for example, is reported as CommonResult(-1, "417").
        CommonResult commonResult = new CommonResult(-1, String.valueOf(code));
        if (this.callback != null) {
            this.callback.complete(JsonHelper.toJson(commonResult));
        }
    }

    @Override
    public void onException(Throwable exception) {
        Logger2.log("AVChatManager-createRoom:" + exception.getMessage());
        // The message may be null for exceptions without one. The page then gets -1 with no text.
        CommonResult commonResult = new CommonResult(-1, exception.getMessage());
        if (this.callback != null) {
            this.callback.complete(JsonHelper.toJson(commonResult));
        }
    }
}
