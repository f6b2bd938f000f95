/*
 * Shows each lock maker or model by name. The first list comes from the constructor, and setData
 * can replace it.
 */
package com.welmelor.app.adapter;

import com.welmelor.app.entity.SmartDoorSelect;

import java.util.List;

/**
 * 门锁厂商或型号的选择列表
 */
public class SmartDoorSelectAdapter extends TextListAdapter<SmartDoorSelect> {

    public SmartDoorSelectAdapter(List<SmartDoorSelect> list) {
        super(list);
    }

    @Override
    protected String text(SmartDoorSelect item) {
        return item.getName();
    }
}
