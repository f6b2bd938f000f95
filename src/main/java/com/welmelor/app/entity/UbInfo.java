/*
 * Holds the balance as a string, so it must be parsed before any arithmetic.
 */
package com.welmelor.app.entity;

/**
 * U 币余额
 */
public class UbInfo {
    private String ubye;

    public String getUbye() {
        return ubye;
    }
}
