/*
 * A read-only list of MenusBean items; each item holds a title and an icon address, both read
 * through getters only.
 */
package com.alleno.prototype.module.mdt.model;

import java.util.List;

/**
 * The drop-down menu a page puts under the title bar's right side.
 */
public class RightMenuBean {
    private List<MenusBean> menus;

    public List<MenusBean> getMenus() {
        return menus;
    }

    /** One item: its text and an optional icon URL. */
    public static class MenusBean {
        private String title;
        private String icon;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }
    }
}
