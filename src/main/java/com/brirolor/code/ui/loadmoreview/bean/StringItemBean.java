/*
 * Holds a single piece of text that is fixed at construction.
 */
package com.brirolor.code.ui.loadmoreview.bean;

/**
 * 只有一段文字的列表条目
 */
public class StringItemBean {

    private final String STRING;

    public StringItemBean(String string) {
        STRING = string;
    }

    public String getString() {
        return STRING;
    }
}
