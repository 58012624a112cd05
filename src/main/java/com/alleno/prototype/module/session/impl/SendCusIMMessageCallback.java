/*
 * IMTools.send calls exactly one of these after a send, and only when a callback was given.
 */
package com.alleno.prototype.module.session.impl;

import androidx.annotation.Nullable;

/**
 * The outcome of sending a custom IM message.
 */
public interface SendCusIMMessageCallback {
    void success();

    void error(@Nullable String errorMessage);
}
