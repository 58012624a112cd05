/*
 * Write-only holder: six string fields are set one by one through setters, and there are no
 * getters here, so the object is filled and handed on as a whole.
 */
package com.alleno.prototype.module.message.model;

/**
 * The fields of a system notice gathered in one object.
 */
public class IMExtraBean {
    private String extra;
    private String color;
    private String icon;
    private String title;
    /**
     * tpl and type are plain strings; their values are never checked.
     */
    private String tpl;
    private String type;

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }

    public void setType(String type) {
        this.type = type;
    }
}
