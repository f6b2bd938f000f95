package com.brirolor.areasdk.message;

/**
 * Another name for event.MessageListener.
 */
public interface MessageListener extends com.brirolor.areasdk.event.MessageListener {
}
