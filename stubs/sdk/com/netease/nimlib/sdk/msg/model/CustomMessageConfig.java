/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves. */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    public boolean enableUnreadCount = true;
}
