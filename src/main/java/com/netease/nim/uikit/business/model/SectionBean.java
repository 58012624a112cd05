/*
 * A serializable record of one server section. The id, name, business type, Android and web routes
 * and team id have getters only, so whatever builds the bean fills them. currentTabPos is the only
 * field the app sets, and it travels with the bean wherever the bean is serialized.
 */
package com.netease.nim.uikit.business.model;

import java.io.Serializable;

/**
 * One section of the doctor's work (a Home tab) as the server lists it: its id, name, business type
 * ("internet", "chronic", ...), the native or web route that opens it, and the team it chats in.
 */
public class SectionBean implements Serializable {
    private String id;
    private String name;
    private String biz_type;
    private String router_android;
    private String router_h5;
    private String team_id;
    private int currentTabPos;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBiz_type() {
        return biz_type;
    }

    public String getRouter_android() {
        return router_android;
    }

    public String getRouter_h5() {
        return router_h5;
    }

    public String getTeam_id() {
        return team_id;
    }

    public int getCurrentTabPos() {
        return currentTabPos;
    }

    /**
     * Returns this, so the position can be set inline while the section is passed on.
     */
    public SectionBean setCurrentTabPos(int currentTabPos) {
        this.currentTabPos = currentTabPos;
        return this;
    }
}
