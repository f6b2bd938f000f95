/*
 * Shows warning messages as rows with a fixed warning icon and with the content and time inserted
 * into formatted string resources. The adapter owns its list: setData copies the given entries
 * into it and refreshes the view, so later edits to the caller's list don't change what is shown.
 * Inflating rows and finding their views is handled by CommonViewHolder.createCVH.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolor.smarthome.bean.SmartWarnMsg;
import com.welmelor.app.R;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SmartWarnMsgAdapter extends BaseAdapter {

    private List<SmartWarnMsg> mList;
    private Context context;

    public SmartWarnMsgAdapter(Context context) {
        mList = new ArrayList<>();
        this.context = context;
    }

    /**
     * Passing null clears every row.
     */
    public void setData(List<SmartWarnMsg> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return null and 0 for every position, so callers must read row
        // data from their own copy.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_smart_warn_msg);
        holder.getIv(R.id.iv_smart_warn).setImageResource(R.drawable.ic_smart_warn);
        TextView tv_content = holder.getTv(R.id.tv_smart_warn_content);
        TextView tv_time = holder.getTv(R.id.tv_smart_warn_time);
        SmartWarnMsg msg = mList.get(position);
        if (msg != null) {
            String content = msg.getWarn_content();
            String time = msg.getCtime();
            // A null content or time is formatted as an empty string rather than the text "null".
            tv_content.setText(String.format(context.getString(R.string.string_content), content != null ? content : ""));
            tv_time.setText(String.format(context.getString(R.string.string_time), time != null ? time : ""));
        }
        return holder.convertView;
    }
}
