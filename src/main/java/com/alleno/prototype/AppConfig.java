package com.alleno.prototype;

/**
 * Build switches of the app's features.
 */
public class AppConfig {
    /** Video calls and meetings. */
    public static boolean videoEnabled = true;
    /** The consultation online/offline status. */
    public static boolean workStatusEnabled = true;
    /** Calls to devices go through the XiKang video service. */
    public static boolean openTencent = true;
}
