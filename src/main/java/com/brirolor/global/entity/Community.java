package com.brirolor.global.entity;

/**
 * A residential community the account can be bound to.
 */
public class Community {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
