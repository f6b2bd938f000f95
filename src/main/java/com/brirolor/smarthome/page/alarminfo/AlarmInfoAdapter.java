/*
 * Binds alarm messages to rows of a RecyclerView, each row showing content, time and a type label.
 * The type label comes from matching the message's numeric warn_type against the keys of the
 * AlarmType values, which are fetched once in the constructor. The list passed in is the same one
 * handed to the superclass, so the owner updates rows by changing that list and notifying the
 * adapter.
 */
package com.brirolor.smarthome.page.alarminfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.SmartWarnMsg;
import com.brirolor.smarthome.enums.AlarmType;
import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

import java.util.List;

public class AlarmInfoAdapter extends LoadMoreRecycleAdapter<AlarmInfoAdapter.MHolder> {

    private final Context CONTEXT;
    private final List<SmartWarnMsg> DATA;
    /**
     * Held as IKeyAndName so the bind loop needs only keys and names, not the concrete enum.
     */
    private IKeyAndName[] iKeyAndNames;


    public AlarmInfoAdapter(Context context, List<SmartWarnMsg> dataList, boolean isCanLoadMore) {
        super(dataList, isCanLoadMore);
        CONTEXT = context;
        this.DATA = dataList;
        iKeyAndNames = AlarmType.values();
    }

    @Override
    public MHolder createMViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_alarm_info, parent, false);
        return new MHolder(view);
    }

    @Override
    public void onBindMViewHolder(MHolder holder, int position) {
        SmartWarnMsg smartWarnMsg = DATA.get(position);
        holder.tv_alarmContent.setText(smartWarnMsg.getWarn_content());
        holder.tv_alarmTime.setText(smartWarnMsg.getCtime());
        // The first entry whose key equals warn_type sets the label, and the bind ends there. If
        // the value is not numeric, or no key matches, tv_alarmType is left empty.
        holder.tv_alarmType.setText("");
        try {
            for (IKeyAndName iKeyAndName : iKeyAndNames) {
                // warn_type is parsed again on every pass, and a null or non-numeric value throws
                // on the first entry.
                if (iKeyAndName.getKey() == Integer.valueOf(smartWarnMsg.getWarn_type())) {
                    holder.tv_alarmType.setText("类型：" + iKeyAndName.getName());
                    return;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemType(int position) {
        // All rows share one layout, so a single type is returned.
        return 0;
    }


    class MHolder extends RecyclerView.ViewHolder {
        View itemView;

        TextView tv_alarmType,tv_alarmContent,tv_alarmTime;

        MHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            tv_alarmType = (TextView) itemView.findViewById(R.id.tv_alarmType);
            tv_alarmContent = (TextView) itemView.findViewById(R.id.tv_alarmContent);
            tv_alarmTime = (TextView) itemView.findViewById(R.id.tv_alarmTime);
        }
    }

}
