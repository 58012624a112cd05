/*
 * Read-only holder of one questionnaire item and its answer. A reader checks type to learn whether
 * the answer sits in value or in valueList, and each OptionBean pairs an option's value with its
 * text.
 */
package com.alleno.txutils.network.model;

import java.util.List;

/**
 * One questionnaire item: its type (single-choice, multiple-choice, attached, description or text),
 * its question, the options, and the answer (value, or valueList for several).
 */
public class QuestionInfoContentBean {
    private String type;
    private String name;
    private List<OptionBean> options;
    private String value;
    private List<String> valueList;
    private String desc;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<OptionBean> getOptions() {
        return options;
    }

    public String getValue() {
        return value;
    }

    /**
     * The list is returned as held, not copied, so edits made through it change this item.
     */
    public List<String> getValueList() {
        return valueList;
    }

    public String getDesc() {
        return desc;
    }

    public static class OptionBean {
        private String value;
        private String text;

        public String getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }
}
