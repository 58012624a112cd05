/*
 * Read-only description of one app from the server. All four fields are strings, and home_url is
 * kept as given with no checks here.
 */
package com.alleno.prototype.module.function.model;

/** An app that chats with the doctor: name, icon, introduction and its home page. */
public class FuncInforBean {
    private String name;
    private String icon;
    private String intro;
    private String home_url;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntro() {
        return intro;
    }

    public String getHome_url() {
        return home_url;
    }
}
