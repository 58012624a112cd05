package com.alleno.txutils.network.model;

/** Answer of a password change; the app reads only its result code. */
public class ResetPwdResult {
}
