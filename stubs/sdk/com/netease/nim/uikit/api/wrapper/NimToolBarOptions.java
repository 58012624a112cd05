/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves. */
package com.netease.nim.uikit.api.wrapper;

import com.netease.nim.uikit.common.activity.ToolBarOptions;

public class NimToolBarOptions extends ToolBarOptions {
}
