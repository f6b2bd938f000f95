package com.brirolor.areasdk.event;

/**
 * Receives every submitted event. CommandBuilder calls onMessage(Event); each default passes the
 * event on to the next name, ending with the message.Event forms, so a listener overrides
 * whichever one of these names it uses.
 */
public interface MessageListener {
    default void onMessage(Event event) {
        onResponse(event);
    }

    default void onResponse(Event event) {
        onEvent(event);
    }

    default void onEvent(Event event) {
        onReceive(event);
    }

    default void onReceive(Event event) {
        onMessage(new com.brirolor.areasdk.message.Event(event.type, event.getPayload()));
    }

    default void onMessage(com.brirolor.areasdk.message.Event event) {
        onDataReceived(event);
    }

    default void onDataReceived(com.brirolor.areasdk.message.Event event) {
    }
}
