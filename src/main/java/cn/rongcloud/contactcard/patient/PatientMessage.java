/*
 * A plain holder of two strings filled through setters; it does not parse or check extra itself.
 */
package cn.rongcloud.contactcard.patient;

/**
 * Patients picked on a web page for sharing into a chat: the first one's name and all of them as
 * JSON (what a PatientAttachment carries as extra).
 */
public class PatientMessage {
    private String name;
    /**
     * Holds the JSON text exactly as it was set.
     */
    private String extra;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
