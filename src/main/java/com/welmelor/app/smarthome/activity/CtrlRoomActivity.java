/*
 * Lists the rooms of a controller fetched over HTTP for the Equipment passed in the intent, and
 * opens the device screen for a tapped room. One request returns both rooms and devices: rooms
 * fill the grid, and devices are kept so they can be filtered by room on each tap. Pull-to-refresh
 * reruns the same request, and onClick routes the iv_title_left, iv_title_warn and iv_title_scene
 * views to finishing, the warning messages or the scene list.
 */
package com.welmelor.app.smarthome.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.ControlDeviceBean;
import com.brirolor.smarthome.bean.ControlRoom;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.ControlRoomAdapter;
import com.welmelor.app.smarthome.until.RefreshableGridView;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CtrlRoomActivity extends BaseActivity {

    private ControlRoomAdapter mControlRoomAdapter;
    private GridView gridControlRoom;
    private RelativeLayout left_rl, right_rl;
    private TextView tv_title;
    private CtrlRoomActivity instance = this;
    private RefreshableGridView refreshableGridView;
    private Equipment mEquipment;
    private List<ControlRoom> roomList;
    /**
     * Replaced by each successful response that carries data. It stays null until then, which the
     * item click checks for.
     */
    private List<ControlDevice> deviceList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_room;
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The font is loaded from assets each time the view is built; a missing file makes
        // createFromAsset throw.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        tv_title.setTypeface(typeFace);
        refreshableGridView = (RefreshableGridView) findViewById(R.id.refreshable_GridView);
        gridControlRoom = (GridView) findViewById(R.id.gridControlRoom);
        setListener();
    }

    public void setListener() {

        refreshableGridView.setOnRefreshListener(new RefreshableGridView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getControlDeviceList();
                    }

                });
            }
        }, 0);

        gridControlRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If there are no devices at all, one toast is shown before any room lookup.
                if(deviceList == null || deviceList.size() == 0) {
                    showToast(R.string.no_equipment);
                }
                else {
                    List<ControlDevice> list = new ArrayList<>();
                    // position indexes roomList, the same list last handed to the adapter through
                    // setItem.
                    ControlRoom room = roomList.get(position);
                    String rid = room.getId();
                    for (ControlDevice device : deviceList) {
                        // Room IDs are compared as strings, so a device whose roomId is 3 matches
                        // a room whose id is "3".
                        if (rid.equals("" + device.getRoomId())) {
                            list.add(device);
                        }
                    }

                    if (list.size() == 0) {
                        showToast(R.string.room_no_equipment);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("equipment", mEquipment);
                        // The filtered devices are passed as JSON text, together with the
                        // equipment and the room's id and name.
                        bundle.putString("deviceList", JsonConvert.toJson(list));
                        bundle.putString("roomId", rid);
                        bundle.putString("roomName", room.getName());
                        startActivity(SmartDeviceActivity.class, bundle);
                    }
                }
            }
        });

    }

    @Override
    public void initData() {
        // Throws if the intent has no extras; mEquipment supplies the title and the device number
        // for every request.
        mEquipment = (Equipment) getIntent().getExtras().getSerializable(
                "equipment");
        String title = "(" + mEquipment.getDevice_name() + ")" + getString(R.string.room);
        tv_title.setText(title);
        roomList = new ArrayList<>();
        mControlRoomAdapter = new ControlRoomAdapter(instance, roomList);
        gridControlRoom.setAdapter(mControlRoomAdapter);

        getControlDeviceList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_title_left) {
            finish();
        } else if (id == R.id.iv_title_warn) {
            Bundle bundle = new Bundle();
            bundle.putString("devId", mEquipment.getDevice_num());
            startActivity(SmartWarnMsgActivity.class, bundle);
        } else if (id == R.id.iv_title_scene) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("equipment", mEquipment);
            startActivity(CtrlSceneActivity.class, bundle);
        }
    }

    /**
     * 获取智能设备列表
     */
    private void getControlDeviceList() {
        OkHttpRequest.getControlDeviceList(CtrlRoomActivity.this, mEquipment.getDevice_num(), new JsonCallback<ResultObj<ControlDeviceBean>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showCancelProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<ControlDeviceBean> resultObj, Call call, Response response) {
                // A failing result code shows the server message and leaves the current lists
                // untouched.
                if (Utils.isState(resultObj.getResultCode())) {
                    ControlDeviceBean data = resultObj.getData();
                    // A null data block keeps the previous roomList and deviceList and only toasts
                    // no_equipment.
                    if(data != null) {
                        roomList = data.getRooms();
                        deviceList = data.getDevices();

                        if (Utils.isListNotNull(roomList)) {
                            mControlRoomAdapter.setItem(roomList);
                        } else {
                            // An empty or null room list is replaced by a new empty list, so the
                            // grid clears and later taps index a real list.
                            roomList = new ArrayList<>();
                            mControlRoomAdapter.setItem(roomList);
                            showToast(R.string.no_room);
                        }
                    }
                    else {
                        showToast(R.string.no_equipment);
                    }
                } else {
                    showToast(resultObj.getMsg());
                }
            }

            @Override
            public void onAfter(ResultObj<ControlDeviceBean> controlDeviceBeanNewResultObj, Exception e) {
                // onAfter closes the dialog and the refresh animation, so onSuccess never has to
                // on any of its paths.
                hideProgressDialog();
                refreshableGridView.finishRefreshing();
            }
        });
    }

}
