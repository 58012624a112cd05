/*
 * Read-only holder for a questionnaire message request; it has only getters, so its fields are
 * filled from outside.
 */
package com.alleno.prototype.module.mdt.model;

/**
 * A questionnaire card a page sends into a chat (session type "1" is a team).
 */
public class SendQuestionnaireMessageParams {
    private String session_type;
    private String session_id;
    /**
     * The type is Object, so the content is kept in whatever shape it was given.
     */
    private Object content;

    public String getSession_type() {
        return session_type;
    }

    public String getSession_id() {
        return session_id;
    }

    public Object getContent() {
        return content;
    }
}
