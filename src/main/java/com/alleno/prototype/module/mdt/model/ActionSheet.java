/*
 * A read-only picker request with getters only, so the title, starting option and options come in
 * already filled. Each OptionValue carries just its display text.
 */
package com.alleno.prototype.module.mdt.model;

import java.util.List;

/**
 * An option picker or action sheet a page asks for: title, the option shown first, the options.
 */
public class ActionSheet {
    private String title;
    private int init;
    private List<OptionValue> options;

    public String getTitle() {
        return title;
    }

    public int getInit() {
        return init;
    }

    public List<OptionValue> getOptions() {
        return options;
    }

    public static class OptionValue {
        private String text;

        public String getText() {
            return text;
        }
    }
}
