/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves: per-session screen options (none used yet). */
package com.netease.nim.uikit.api.model.session;

import java.io.Serializable;

public class SessionCustomization implements Serializable {
}
