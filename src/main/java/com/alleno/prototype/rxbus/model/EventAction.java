/*
 * Receivers match on id, and msg is optional. The tab positions are set directly on the public
 * fields and stay 0 otherwise.
 */
package com.alleno.prototype.rxbus.model;

/**
 * An event on RxBus, told apart by its id; tab events carry the current and the clicked position.
 */
public class EventAction {
    public String id;
    public Object msg;
    public int currentPos;
    public int clickPos;

    public EventAction(String id) {
        this.id = id;
    }

    public EventAction(String id, Object msg) {
        this.id = id;
        this.msg = msg;
    }
}
