/*
 * The only data is a public, mutable id.
 */
package com.alleno.prototype.module.message.model;

/**
 * A message-side event on RxBus, told apart by its id.
 */
public class ActionEvent {
    public String id;

    public ActionEvent(String id) {
        this.id = id;
    }
}
