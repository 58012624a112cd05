/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves. */
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String sdkStorageRootPath;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
