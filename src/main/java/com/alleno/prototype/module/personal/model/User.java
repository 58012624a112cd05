/*
 * Session model of the logged-in doctor that adds read-only doctor fields to the account's user
 * bean. It has no setters, so these fields are filled by whatever builds it from data.
 */
package com.alleno.prototype.module.personal.model;

import com.alleno.txutils.network.model.SessionResult;

/**
 * The logged-in doctor as the session keeps it: the account's user plus the doctor's level,
 * department and whether the phone number is hidden (1).
 */
public class User extends SessionResult.UserBean {
    private String docLevel;
    private String dept_name;
    /**
     * 1 means the phone number is hidden; no other value is given a meaning here.
     */
    private int is_hide;

    public String getDocLevel() {
        return docLevel;
    }

    public String getDept_name() {
        return dept_name;
    }

    public int getIs_hide() {
        return is_hide;
    }
}
