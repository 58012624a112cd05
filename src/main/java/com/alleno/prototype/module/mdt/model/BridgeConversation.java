/*
 * Carries a chat type and id; the id names a user or a team depending on the type.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * A chat a page opens: type 0 is one-to-one, any other a team.
 */
public class BridgeConversation {
    private int type;
    private String id;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
