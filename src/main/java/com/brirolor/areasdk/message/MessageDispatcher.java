package com.brirolor.areasdk.message;

/**
 * Another name for the event.CommandBuilder registry.
 */
public class MessageDispatcher extends com.brirolor.areasdk.event.CommandBuilder {
}
