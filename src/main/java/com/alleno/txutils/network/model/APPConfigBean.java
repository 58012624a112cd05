/*
 * A data holder with only getters, filled from the server's answer. The field names match the
 * server's keys, so renaming a field breaks parsing.
 */
package com.alleno.txutils.network.model;

/**
 * A startup config item of the server: a dialog for a page (shown once or every time) or an action.
 */
public class APPConfigBean {
    private String type;
    private String page_android;
    private int enabled;
    private boolean is_persistent;
    private InfoBean info;

    public String getType() {
        return type;
    }

    public String getPage_android() {
        return page_android;
    }

    public int getEnabled() {
        return enabled;
    }

    public boolean isIs_persistent() {
        return is_persistent;
    }

    public InfoBean getInfo() {
        return info;
    }

    /**
     * Holds the dialog's title, body and two button labels. Each stays null when the server leaves
     * it out.
     */
    public static class InfoBean {
        private String title;
        private String content;
        private String negative_text;
        private String positive_text;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getNegative_text() {
            return negative_text;
        }

        public String getPositive_text() {
            return positive_text;
        }
    }
}
