/*
 * Binds each SmartDoorKey in a list shared with its owner to a row that shows the key id, the key
 * type's display name and the label. Taps on a row's edit area go to an IDoorKeyManage callback
 * with that row's position. The list is held by reference, so the owner refreshes it in place and
 * then notifies the adapter instead of passing in a new list.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.doorkeymanage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.SmartDoorKey;
import com.brirolor.smarthome.enums.DoorLockKeyType;

import java.util.List;

public class DoorKeyManageAdapter extends LoadMoreRecycleAdapter<DoorKeyManageAdapter.MViewHolder> {
    private static final String TAG = "DoorKeyManageAdapter";
    private final IDoorKeyManage DOOR_KEY_MANAGE;
    /**
     * This is the same list object the caller passed in and also handed to the superclass. It is
     * never replaced, so changes the owner makes appear on the next bind.
     */
    private final List<SmartDoorKey> DOOR_KEY_LIST;
    private final Context CONTEXT;

    public DoorKeyManageAdapter(Context context, IDoorKeyManage controlToolBarInterface, List<SmartDoorKey> doorKeyList) {
        super(doorKeyList, false);
        CONTEXT = context;
        DOOR_KEY_MANAGE = controlToolBarInterface;
        DOOR_KEY_LIST = doorKeyList;

    }

    @Override
    public MViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.item_door_key_manage, parent, false);
        return new MViewHolder(rootView);
    }

    @Override
    public void onBindMViewHolder(MViewHolder holder, final int position) {
        // Reads straight from the shared list, so position must be within its current size; the
        // owner keeps this true by notifying after each clear-and-refill.
        SmartDoorKey smartDoorKey = DOOR_KEY_LIST.get(position);
        LogUtil.d(TAG, "onBindMViewHolder: "+smartDoorKey);
        holder.tv_keyID.setText(smartDoorKey.getPwdId());
        holder.tv_keyType.setText(DoorLockKeyType.getNameByKey(smartDoorKey.getKeyType()));
        holder.tv_keyLabel.setText(smartDoorKey.getLabel());

        // The listener is rebuilt on every bind, so a recycled row reports the position it was
        // last bound to.
        holder.vg_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DOOR_KEY_MANAGE.editDoorKey(position);
            }
        });


    }

    @Override
    public int getItemType(int position) {
        // All rows use one layout, so one constant type is returned.
        return 1;
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        TextView tv_keyID;
        TextView tv_keyType;
        TextView tv_keyLabel;
        ViewGroup vg_edit;

        MViewHolder(View itemView) {
            super(itemView);
            tv_keyID = (TextView) itemView.findViewById(R.id.tv_keyID);
            tv_keyType = (TextView) itemView.findViewById(R.id.tv_keyType);
            tv_keyLabel = (TextView) itemView.findViewById(R.id.tv_keyLabel);
            vg_edit = (ViewGroup) itemView.findViewById(R.id.vg_edit);
        }
    }
}
