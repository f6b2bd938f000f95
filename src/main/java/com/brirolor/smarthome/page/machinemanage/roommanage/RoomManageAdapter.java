/*
 * RecyclerView adapter that shows one row per Room, with its name and an edit icon. Taps on the
 * edit icon go back to the IRoomManage screen together with the room and its row index. Rows are
 * read from the list reference passed in, so the owner refreshes them by changing that list and
 * calling the notify methods.
 */
package com.brirolor.smarthome.page.machinemanage.roommanage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;

import java.util.List;

public class RoomManageAdapter extends LoadMoreRecycleAdapter<RoomManageAdapter.MViewHolder> {


    private final Context CONTEXT;
    private final IRoomManage ROOM_MANAGE;
    private final List<Room> ROOM_LIST;

    public RoomManageAdapter(Context context, IRoomManage iRoomManage, List<Room> roomList) {
        super(roomList, false);
        CONTEXT = context;
        ROOM_MANAGE = iRoomManage;
        ROOM_LIST = roomList;
    }

    @Override
    public MViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.item_room_manage, parent, false);
        return new MViewHolder(rootView);
    }

    @Override
    public void onBindMViewHolder(MViewHolder holder, final int position) {
        // position is captured in the listener at bind time, so after inserts or removals a row
        // must be rebound or its tap reports a stale index.
        final Room room = ROOM_LIST.get(position);
        holder.tv_roomName.setText(room.getRoomName());

        holder.imv_editRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ROOM_MANAGE.editRoom(room,position);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        // Every row uses the same item type, so a single holder layout serves the whole list.
        return 1;
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        TextView tv_roomName;
        ImageView imv_editRoom;
        MViewHolder(View itemView) {
            super(itemView);
            tv_roomName = ((TextView) itemView.findViewById(R.id.tv_roomName));
            imv_editRoom = ((ImageView) itemView.findViewById(R.id.imv_editRoom));

        }
    }


}
