package com.brirolor.areasdk.event;

/**
 * Another name for the CommandBuilder registry.
 */
public class EventDispatcher extends CommandBuilder {
}
