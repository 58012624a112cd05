/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves. */
package com.netease.nim.uikit.common.activity;

public class ToolBarOptions {
    public String titleString;
    public int logoId;
}
