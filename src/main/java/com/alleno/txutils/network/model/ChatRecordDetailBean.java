/*
 * A read-only holder of the sender name, text and time, all kept as the strings the server sent.
 */
package com.alleno.txutils.network.model;

/** One message of a patient's chat record. */
public class ChatRecordDetailBean {
    private String from_name;
    private String content;
    private String time;

    public String getFrom_name() {
        return from_name;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
