/*
 * Shows door messages as rows with a fixed door icon, the message's open type and its time.
 * setData copies the given list into the adapter's own list and redraws, so later changes to the
 * caller's list do not show until setData is called again. Rows are built through
 * CommonViewHolder.createCVH.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.smarthome.bean.SmartDoorMsg;
import com.welmelor.app.R;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SmartDoorMsgAdapter extends BaseAdapter {
    /**
     * Never null, because setData only clears and refills this list.
     */
    private List<SmartDoorMsg> mList = new ArrayList<>();
    private Context context;

    public SmartDoorMsgAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SmartDoorMsg> list) {
        // setData(null) empties the rows.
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_smart_warn_msg);
        ImageView iv_warn = holder.getIv(R.id.iv_smart_warn);
        iv_warn.setImageResource(R.drawable.ic_smart_door);
        TextView tv_content = holder.getTv(R.id.tv_smart_warn_content);
        TextView tv_time = holder.getTv(R.id.tv_smart_warn_time);
        SmartDoorMsg msg = mList.get(position);
        // A null entry skips both text fields.
        if (msg != null) {
            String text = msg.getOpenTypeStr();
            String time = msg.getCtime();
            // A null open type or time is formatted as an empty string, so the label still shows
            // with nothing after it.
            tv_content.setText(String.format(context.getString(R.string.string_type), (text == null) ? "" : text));
            tv_time.setText(String.format(context.getString(R.string.string_time), (time == null) ? "" : time));
        }

        return holder.convertView;
    }
}
