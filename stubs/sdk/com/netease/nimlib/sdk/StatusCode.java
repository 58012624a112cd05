/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves: the login state. */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINING, LOGINED, PWD_ERROR, KICKOUT;

    public boolean wontAutoLogin() {
        return this == PWD_ERROR || this == KICKOUT;
    }
}
