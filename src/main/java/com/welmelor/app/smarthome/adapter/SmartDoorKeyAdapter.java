/*
 * Keeps its own copy of the key list, refilled by setData, so later changes to the caller's list
 * show only after setData is called again. Each row shows the key id, the type name from
 * DoorLockKeyType and the label. Its edit area posts a SmartEvent on the default EventBus carrying
 * only the row position.
 */
package com.welmelor.app.smarthome.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolor.smarthome.bean.SmartDoorKey;
import com.brirolor.smarthome.enums.DoorLockKeyType;
import com.welmelor.app.R;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.ui.CommonViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * User keys of a door lock, one row each (the item_door_key_manage row of the newer pages). The
 * edit button posts event 210 with the row position, which the screen maps back to its own list.
 */
public class SmartDoorKeyAdapter extends BaseAdapter {
    /**
     * Never null: it starts empty, and setData clears and refills this same list.
     */
    private List<SmartDoorKey> mList = new ArrayList<>();

    public void setData(List<SmartDoorKey> list) {
        mList.clear();
        // A null argument leaves the adapter empty.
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
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // createCVH gets the recycled view, the parent and the layout, and the holder's
        // convertView is what this method returns.
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_door_key_manage);
        SmartDoorKey key = mList.get(position);
        holder.getTv(R.id.tv_keyID).setText(key.getPwdId());
        holder.getTv(R.id.tv_keyType).setText(DoorLockKeyType.getNameByKey(key.getKeyType()));
        TextView tvLabel = holder.getTv(R.id.tv_keyLabel);
        tvLabel.setText(key.getLabel());
        holder.getView(R.id.vg_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the position, not the key, so a receiver must read it against
                // the order last passed to setData; a setData in between can make it point at a
                // different key.
                EventBus.getDefault().post(new SmartEvent(SmartEventConstants.MODIFY_SMART_DOOR_KEY, position));
            }
        });
        return holder.convertView;
    }
}
