/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves. */
package com.netease.nimlib.sdk.team.model;

public interface Team {
    String getId();

    String getName();

    int getMemberCount();

    boolean isMyTeam();

    String getExtServer();
}
