/*
 * Event payload pairing an EventAction code with typed data. Both fields are public and mutable.
 */
package com.brirolor.global.eventbus;

public class EventData<T> {

    public @EventAction
    int eventAction;
    public T data;

    public EventData(@EventAction int eventAction, T data) {
        this.eventAction = eventAction;
        this.data = data;
    }
}
