/*
 * Collects tab-to-fragment pairs in insertion order for BottomBaseFragment, which creates it
 * through the package-private builder() and reads the result.
 */
package com.brirolor.code.page.bottom;

import java.util.LinkedHashMap;

public class BottomItemBuilder {
    // 存放点击底部BottomItem时跳转到Fragment的集合
    private LinkedHashMap<BottomItemBean, BottomItemFragment> ITEMS = new LinkedHashMap<>();

    private BottomItemBuilder() {
    }

    static BottomItemBuilder builder() {
        return new BottomItemBuilder();
    }

    /**
     * Adding the same bean instance again replaces its fragment but keeps its original tab
     * position.
     */
    public final BottomItemBuilder addItem(BottomItemBean item, BottomItemFragment fragment) {
        ITEMS.put(item, fragment);
        return this;
    }

    public final BottomItemBuilder addItems(LinkedHashMap<BottomItemBean, BottomItemFragment> items) {
        ITEMS.putAll(items);
        return this;
    }

    public final LinkedHashMap<BottomItemBean, BottomItemFragment> build() {
        return ITEMS;
    }
}
