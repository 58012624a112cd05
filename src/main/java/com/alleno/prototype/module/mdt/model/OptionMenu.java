/*
 * A read-only menu item with text, an icon URL and a type string; each has only a getter.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * One right-hand title bar menu: text, or an icon URL.
 */
public class OptionMenu {
    private String text;
    private String icon;
    private String type;

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }
}
