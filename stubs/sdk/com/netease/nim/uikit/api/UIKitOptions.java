/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves. */
package com.netease.nim.uikit.api;

public class UIKitOptions {
    public int messageCountLoadOnce = 20;
}
