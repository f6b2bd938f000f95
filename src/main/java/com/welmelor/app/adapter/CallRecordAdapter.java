/*
 * Binds stored call records to list rows. setItem swaps in a new list and refreshes, and getView
 * builds each row from item_call_record through CommonViewHolder. The type label is chosen in
 * priority order: outgoing first, then answered incoming, then missed. An unlocked suffix is
 * appended when the door was opened, and only missed calls get the highlight color.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.entity.CallRecord;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 通话记录列表：门口机名称、呼入/呼出/未接、是否开门、开始时间和通话时长
 */
public class CallRecordAdapter extends BaseAdapter {

    /**
     * Null until setItem is called; getCount treats that as an empty list.
     */
    private List<CallRecord> list;

    /**
     * Stores the caller's list by reference, so later changes to it show after the next refresh.
     */
    public void setItem(List<CallRecord> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // The position must be below getCount; there is no bounds guard.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_call_record);
        Context context = parent.getContext();
        CallRecord record = list.get(position);

        TextView tv_name = holder.getTv(R.id.tv_record_name);
        TextView tv_type = holder.getTv(R.id.tv_record_type);
        TextView tv_time = holder.getTv(R.id.tv_record_time);
        TextView tv_duration = holder.getTv(R.id.tv_record_duration);

        tv_name.setText(record.getName());

        String type;
        // Outgoing takes precedence: a record with isCallOut true and isAnswer false shows as
        // outgoing, not missed.
        if (record.getIsCallOut()) {
            type = context.getString(R.string.record_call_out);
        } else if (record.getIsAnswer()) {
            type = context.getString(R.string.record_call_in);
        } else {
            type = context.getString(R.string.record_missed);
        }
        // For example, an answered incoming call that opened the door shows the incoming label, a
        // space, then the unlocked label.
        if (record.getIsUnlock()) {
            type += " " + context.getString(R.string.record_unlocked);
        }
        tv_type.setText(type);
        // 未接来电用橙色标出
        tv_type.setTextColor(context.getResources().getColor(!record.getIsCallOut() && !record.getIsAnswer()
                ? R.color.myselft_shenfen_rz : R.color.text_dark));

        // Start time and duration are shown exactly as stored, with no formatting.
        tv_time.setText(record.getStartTime());
        tv_duration.setText(record.getDuration());
        return holder.convertView;
    }
}
