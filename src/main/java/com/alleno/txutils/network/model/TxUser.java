/*
 * Base type with one mutable field, role. SessionResult.UserBean extends it, so a logged-in user
 * carries a role that can be set after login.
 */
package com.alleno.txutils.network.model;

/**
 * A user as web pages receive it, with the role the app plays ("doctor").
 */
public class TxUser {
    private String role;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
