/*
 * Shows each community by name, taking its first list in the constructor; setData can replace it
 * later.
 */
package com.welmelor.app.adapter;

import com.brirolor.global.entity.Community;

import java.util.List;

/**
 * 可切换的小区列表（按小区名称显示）
 */
public class HouseNameAdapter extends TextListAdapter<Community> {

    public HouseNameAdapter(List<Community> list) {
        super(list);
    }

    @Override
    protected String text(Community item) {
        return item.getName();
    }
}
