/*
 * Binds door-lock open-log entries to list rows. The adapter keeps the same list object its caller
 * passes in, so after the owner refills that list and calls a notify method, each row reads the
 * entry at its position and shows its key id, label, open type and time.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.openlog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.SmartDoorMsg;

import java.util.List;

public class DoorLockOpenLogAdapter extends LoadMoreRecycleAdapter<DoorLockOpenLogAdapter.MViewHolder> {
    private final Context CONTEXT;
    private final List<SmartDoorMsg> OPEN_LOG_LIST;

    public DoorLockOpenLogAdapter(Context context, List<SmartDoorMsg> dataList) {
        // The same list object goes to the base class and into OPEN_LOG_LIST, so both see whatever
        // the caller later puts in it.
        super(dataList, false);
        CONTEXT = context;
        OPEN_LOG_LIST = dataList;
    }

    @Override
    public MViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.item_door_lock_open_log, parent, false);
        return new MViewHolder(rootView);
    }

    @Override
    public void onBindMViewHolder(MViewHolder holder, int position) {
        // The position indexes OPEN_LOG_LIST directly, so the list must not shrink between a
        // notify call and the binds that follow it.
        final SmartDoorMsg smartDoorMsg = OPEN_LOG_LIST.get(position);

        holder.tv_keyId.setText(smartDoorMsg.getEid());
        holder.tv_keyLabel.setText(smartDoorMsg.getLabel());
        holder.tv_openType.setText(smartDoorMsg.getOpenType());
        holder.tv_openTime.setText(smartDoorMsg.getCtime());
    }

    @Override
    public int getItemType(int position) {
        // Every row reports the same item type, so every row is built from one layout.
        return 1;
    }


    /**
     * Each inflated row looks up its four text views once, so later binds only set their text.
     */
    class MViewHolder extends RecyclerView.ViewHolder {
        TextView tv_keyId;
        TextView tv_keyLabel;
        TextView tv_openType;
        TextView tv_openTime;

        MViewHolder(View itemView) {
            super(itemView);
            tv_keyId = (TextView) itemView.findViewById(R.id.tv_keyId);
            tv_keyLabel = (TextView) itemView.findViewById(R.id.tv_keyLabel);
            tv_openType = (TextView) itemView.findViewById(R.id.tv_openType);
            tv_openTime = (TextView) itemView.findViewById(R.id.tv_openTime);
        }
    }
}
