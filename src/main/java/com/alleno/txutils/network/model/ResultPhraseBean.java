/*
 * Holds one phrase for a list that edits it in place. id has no setter, while reply and show do,
 * so an edit or a handle toggle changes this same object.
 */
package com.alleno.txutils.network.model;

/**
 * One common phrase: its id, its text and whether the edit list shows its handle.
 */
public class ResultPhraseBean {
    private long id;
    private String reply;
    private boolean show;

    public long getId() {
        return id;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
