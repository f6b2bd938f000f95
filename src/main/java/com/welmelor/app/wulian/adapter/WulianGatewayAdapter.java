/*
 * Lists saved gateway IDs, one per row, by handing the caller's string list to TextListAdapter,
 * whose text hook here returns each ID unchanged.
 */
package com.welmelor.app.wulian.adapter;

import com.welmelor.app.adapter.TextListAdapter;

import java.util.List;

/**
 * 已保存的网关列表（按网关 ID 显示）；列表由调用方原地修改后 notifyDataSetChanged
 */
public class WulianGatewayAdapter extends TextListAdapter<String> {

    public WulianGatewayAdapter(List<String> list) {
        super(list);
    }

    @Override
    protected String text(String item) {
        return item;
    }
}
