/*
 * Answers the page's pending bridge call once the card send finishes. A null handler means no call
 * is waiting, so both outcomes are dropped.
 */
package com.alleno.prototype.module.mdt;

import com.alleno.prototype.module.session.impl.SendCusIMMessageCallback;

import wendu.dsbridge.CompletionHandler;

/**
 * Tells the page whether its questionnaire card was sent: "success", or the error text.
 */
class SendQuestionnaireCallback implements SendCusIMMessageCallback {
    final MdtWebBridge bridge;
    final CompletionHandler handler;

    SendQuestionnaireCallback(MdtWebBridge bridge, CompletionHandler handler) {
        this.bridge = bridge;
        this.handler = handler;
    }

    @Override
    public void success() {
        if (handler != null) {
            handler.complete("success");
        }
    }

    @Override
    public void error(String msg) {
        // The error text goes back unchanged, so the page can tell success only by comparing with
        // the exact string "success".
        if (handler != null) {
            handler.complete(msg);
        }
    }
}
