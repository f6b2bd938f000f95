/*
 * Binds a list of remotes to rows showing a type icon and a name, and forwards a tap on a row to
 * the page that owns the list. The adapter keeps the same list object the caller passed, so a
 * caller that changes that list in place and then calls notifyDataSetChanged sees the rows update.
 * Every row uses one layout and one view type.
 */
package com.brirolor.smarthome.page.machinemanage.infraredmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.util.ImageSrcUtil;

import java.util.List;

public class InfraredListAdapter extends LoadMoreRecycleAdapter<InfraredListAdapter.MHolder> {

    private static final String TAG = "InfraredListAdapter";

    private final Context CONTEXT;
    /**
     * Same reference that is given to the superclass; the adapter never copies it, so edits the
     * owner makes to it show up after a notify.
     */
    private final List<Remote> DEVICE_LIST;
    private final IInfraredListPage INFRARED_LIST_MANAGE;

    public InfraredListAdapter(Context context, IInfraredListPage infraredListManage, List<Remote> deviceList) {
        super(deviceList, false);
        this.CONTEXT = context;
        this.DEVICE_LIST = deviceList;
        this.INFRARED_LIST_MANAGE = infraredListManage;
    }

    @Override
    public MHolder createMViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_infrared_list_manage, parent, false);
        return new MHolder(view);
    }

    @Override
    public void onBindMViewHolder(MHolder holder, final int position) {
        final Remote remote = DEVICE_LIST.get(position);

        int iconRscId = ImageSrcUtil.matchDeviceIconSrc(remote.getDevType());
        // Zero means no icon matched the type; the holder's image is then cleared.
        if (iconRscId != 0) {
            holder.imv_deviceIcon.setImageResource(iconRscId);
        } else {
            holder.imv_deviceIcon.setImageDrawable(null);
        }
        holder.tv_deviceName.setText(remote.getName());

        // A new listener is set on every bind and captures this row's remote and position, so a
        // recycled view always reports the item it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "onClick: ");
                INFRARED_LIST_MANAGE.selectRemote(remote, position);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        // Every row reports the same type, so one holder layout serves the whole list.
        return 1;
    }

    class MHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView imv_deviceIcon;
        TextView tv_deviceName;

        MHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imv_deviceIcon = (ImageView) itemView.findViewById(R.id.imv_deviceIcon);
            tv_deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
        }
    }

}
