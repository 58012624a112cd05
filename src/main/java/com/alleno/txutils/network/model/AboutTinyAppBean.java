/*
 * A read-only holder of three strings from the server. A field missing from the answer stays null.
 */
package com.alleno.txutils.network.model;

/**
 * A mini program's "About" details: name, introduction and developer.
 */
public class AboutTinyAppBean {
    private String name;
    private String intro;
    private String developer_name;

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getDeveloper_name() {
        return developer_name;
    }
}
