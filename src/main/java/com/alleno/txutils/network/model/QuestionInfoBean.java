/*
 * Read-only holder of a questionnaire record: a type string beside a nested QuestionnaireDTO, so
 * callers check getType() and then reach the items through getQuestionnaire().getContentBean().
 */
package com.alleno.txutils.network.model;

import java.util.List;

/**
 * A filled-in questionnaire: its type ("dynamic" ones carry their answers) and its items.
 */
public class QuestionInfoBean {
    private String type;
    private QuestionnaireDTO questionnaire;

    public String getType() {
        return type;
    }

    public QuestionnaireDTO getQuestionnaire() {
        return questionnaire;
    }

    public static class QuestionnaireDTO {
        private List<QuestionInfoContentBean> contentBean;

        /**
         * Returns the held list itself rather than a copy, and null until it is filled.
         */
        public List<QuestionInfoContentBean> getContentBean() {
            return contentBean;
        }
    }
}
