/*
 * Screen that lists the rooms of the currently controlled equipment and lets the user add, rename
 * and delete them. refresh() queries the area client, copies the result into mRoomList (the same
 * list the RoomManageAdapter reads) and redraws. It runs on first bind with a loading dialog and
 * on pull-to-refresh without one. The toolbar's right button opens AddRoomDialog. A row's edit
 * icon arrives through editRoom(), which opens EditRoomDialog and updates only the affected row.
 * When no equipment is held, the screen closes itself.
 */
package com.brirolor.smarthome.page.machinemanage.roommanage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.SearchRoomCallBack;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomManageFragment extends SwipeBackBaseFragment implements IRoomManage, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private CustomToolBar toolBal;
    private SwipeRefreshLayout srl_roomManage;
    private RecyclerView rcv_roomManage;
    private RoomManageAdapter mAdapter;
    /**
     * Created once and never reassigned; the adapter keeps this reference, so updates must change
     * it in place.
     */
    private List<Room> mRoomList = new ArrayList<>();

    @Override
    protected Object setLayout() {
        return R.layout.fragment_room_manage;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Views and the adapter are set up before the first refresh because the refresh callbacks
        // use mAdapter and srl_roomManage.
        initViews();
        initListeners();
        refresh(true);
    }

    private void initViews() {
        toolBal = ((CustomToolBar) findView(R.id.toolBal));
        srl_roomManage = ((SwipeRefreshLayout) findView(R.id.srl_roomManage));
        rcv_roomManage = ((RecyclerView) findView(R.id.rcv_roomManage));
        initAdapter();
    }


    private void initAdapter() {
        rcv_roomManage.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_roomManage.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mAdapter = new RoomManageAdapter(getContext(), this, mRoomList);
        rcv_roomManage.setAdapter(mAdapter);
    }


    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        srl_roomManage.setOnRefreshListener(this);
    }

    private void refresh(boolean isShowLoading) {
        if (isShowLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // Without a controlled equipment nothing can be queried, so the loading dialog is stopped
        // and the fragment popped.
        if (equipment == null) {
            LoadingUtil.stopLoadingDialog();
            pop();
            return;
        }
        AreaNetClient.searchRoom(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchRoomCallBack() {
            @Override
            public void onSuccess(List<Room> roomList) {
                LogUtil.d(TAG, "onSuccess: " + roomList.toString());
                // Clearing and refilling, rather than assigning a new list, keeps the adapter
                // looking at the updated data.
                mRoomList.clear();
                mRoomList.addAll(roomList);
                mAdapter.notifyDataSetChanged();
                LoadingUtil.stopLoadingDialog();
                srl_roomManage.setRefreshing(false);
            }

            @Override
            public void onFail(int code, String errMsg) {
                // Both outcomes stop the loading dialog and the pull-to-refresh spinner, whichever
                // one started this refresh.
                LoadingUtil.stopLoadingDialog();
                srl_roomManage.setRefreshing(false);
                showShort("获取房间列表失败");
                LogUtil.d(TAG, "onFail: " + errMsg);
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            addRoom();
        }
    }

    private void addRoom() {
        AddRoomDialog addRoomDialog = new AddRoomDialog(getContext(), new AddRoomDialog.AddRoomCallBack() {
            @Override
            public void onSuccess() {
                showShort("添加成功");
                // The whole list is reloaded because the add callback returns no Room that could
                // be inserted locally.
                refresh(true);
            }
        });
        addRoomDialog.show();
    }


    /**
     * 编辑房间
     *
     * @param room     房间
     * @param position 条目位置
     */
    @Override
    public void editRoom(final Room room, final int position) {
        EditRoomDialog editRoomDialog = new EditRoomDialog(getContext(), this, room, new EditRoomDialog.EditRoomCallBack() {
            @Override
            public void onEdited() {
                showShort("编辑成功");
                // Only this row is rebound; EditRoomDialog has already written the new name into
                // the shared Room object.
                mAdapter.notifyItemChanged(position);

            }

            @Override
            public void onDeleted() {
                showShort("删除成功");
                mAdapter.notifyItemRemovedAndRangeChanged(position);
            }
        });

        editRoomDialog.show();
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }
}
