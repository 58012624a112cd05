/*
 * Plain holder for the caller of a call as the callee sees it. It is filled through setters only
 * and keeps no rule linking its fields.
 */
package com.alleno.prototype.module.personal.model;

/**
 * The caller of a video call as the callee sees it, with the names of the call's users as a title.
 */
public class SenderInfoUser {
    /**
     * The names of the call's users, kept as a single title string rather than as a list.
     */
    private String currentTeamTitle;
    private String avatar;
    private String username;
    private String gender;
    private String nickname;
    private String name;

    public void setCurrentTeamTitle(String currentTeamTitle) {
        this.currentTeamTitle = currentTeamTitle;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setName(String name) {
        this.name = name;
    }
}
