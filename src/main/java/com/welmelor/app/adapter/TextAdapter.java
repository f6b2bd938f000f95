/*
 * Wraps a string array as a fixed-size list view; a null array gives an empty list.
 */
package com.welmelor.app.adapter;

import java.util.Arrays;

/**
 * 纯文字列表（弹出的选项列表）
 */
public class TextAdapter extends TextListAdapter<String> {

    public TextAdapter(String[] items) {
        // Arrays.asList is backed by the array, so the list cannot grow or shrink.
        super(items == null ? null : Arrays.asList(items));
    }

    @Override
    protected String text(String item) {
        return item;
    }
}
