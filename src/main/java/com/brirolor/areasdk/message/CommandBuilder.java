package com.brirolor.areasdk.message;

/**
 * Another name for the event.CommandBuilder registry.
 */
public class CommandBuilder extends com.brirolor.areasdk.event.CommandBuilder {
}
