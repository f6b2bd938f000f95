/*
 * Shows and edits the device actions of one scene on the gateway of the currently controlled
 * equipment. On bind it reads the Scene from the arguments, then chains three network queries:
 * devices and rooms, the linkages of this scene, and the learned keys of remote IDs 5 and 6. The
 * first two feed reAppendData, which rebuilds mSceneEditBeanList room by room as flat adapter
 * rows, each carrying the device's current operation, or -1 when the scene has no action for it.
 * Saving turns every row whose operation is not -1 back into SceneLinkage records. Deleting and
 * renaming each post an EventData with code 3 on EventBus.
 */
package com.brirolor.smarthome.page.machinemanage.sceneedit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.bean.SceneLinkage;
import com.brirolor.areasdk.sdk.callback.DeleteSceneCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.areasdk.sdk.callback.SearchInfraredKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.SetSceneLinkageCallBack;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements ISceneEdit so the adapter, which receives this fragment in its constructor, can ask
 * whether the custom key query is still running.
 */
public class SceneEditFragment extends SwipeBackBaseFragment
        implements ISceneEdit, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private CustomToolBar toolBal;
    private MSwipeRefreshLayout srl_sceneEdit;
    private SceneEditAdapter mAdapter;
    private RecyclerView rcv_sceneEdit;
    /**
     * Scene being edited: its ID scopes the linkage query, save and delete, and its name is the
     * toolbar title.
     */
    private Scene mScene;
    /**
     * Gateway devices minus the filtered alarm devices; it is cleared and refilled on every
     * successful refresh, and when it is empty saving is refused.
     */
    private List<Device> mAllDeviceList = new ArrayList<>();                //全部设备数据
    /**
     * These five per-room lists are recreated for each room in appendDeviceItems, so after a
     * rebuild they hold only the last room's devices.
     */
    private List<Device> openAndCloseDeviceList;                            //开关设备数据
    private List<Device> alarmDeviceList;                                   //布撤防设备数据
    private List<Device> percentDeviceList;                                 //百分比设备数据
    private List<Device> functionDeviceList;                                //功能设备
    private List<Device> unknownDeviceList;                                 //未知设备
    private List<Room> mRoomList;                                           //所有房间数据
    /**
     * Rows shown by the adapter; this same instance is handed to SceneEditAdapter, so it is
     * cleared and refilled in place and never replaced.
     */
    private List<SceneEditBean> mSceneEditBeanList = new ArrayList<>();     //适配器数据
    /**
     * Null until the first linkage query succeeds; each device row scans it for a matching device
     * ID.
     */
    private List<SceneLinkage> mSceneLinkageList;                           //情景联动数据
    /**
     * Replaced by new lists each time a custom key query succeeds.
     */
    private List<InfraredKey> learnedInfraredKey_custom1;                   //自定义一已学习过的键
    private List<InfraredKey> learnedInfraredKey_custom2;                   //自定义二已学习过的键

    /**
     * Set true when the custom key query starts and false once its success or failure has been
     * delivered; the adapter reads it through isSearchingCustom().
     */
    private boolean isSearchingCustom = false;                              //是否正在查询自定义键数据

    /**
     * Intended way to create the fragment; getBundleData throws a RuntimeException if the "scene"
     * argument is missing.
     */
    public static SceneEditFragment newInstance(Scene scene) {
        Bundle args = new Bundle();
        args.putSerializable("scene", scene);
        SceneEditFragment fragment = new SceneEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_scene_edit;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Cleared again on every bind, before the first query starts.
        isSearchingCustom = false;
        getBundleData(getArguments());
        initViews();
        initListeners();
        // Only this first load shows a loading dialog; pull-to-refresh passes false and relies on
        // the swipe indicator.
        refresh(true);
    }

    private void getBundleData(@Nullable Bundle bundle) {
        if (bundle == null || !bundle.containsKey("scene")) {
            throw new RuntimeException("must transmit scene, please use newInstance(Scene scene)");
        }
        mScene = (Scene) bundle.getSerializable("scene");
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        toolBal.setTitle(mScene.getName());
        // Scenes with IDs 1 through 4 lose the driving view and the delete button, so they cannot
        // be deleted from this screen.
        if (mScene.getSceneID() >= 1 && mScene.getSceneID() <= 4) {
            findView(R.id.driving).setVisibility(View.GONE);
            findView(R.id.btn_deleteScene).setVisibility(View.GONE);
        }
        srl_sceneEdit = findView(R.id.srl_sceneEdit);
        rcv_sceneEdit = findView(R.id.rcv_sceneEdit);
        initAdapter();
    }

    private void initAdapter() {
        rcv_sceneEdit.setLayoutManager(new LinearLayoutManager(getContext()));
        // Passes this fragment as the ISceneEdit the adapter queries.
        mAdapter = new SceneEditAdapter(mActivity, this, mSceneEditBeanList);
        rcv_sceneEdit.setAdapter(mAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);
        findView(R.id.btn_deleteScene).setOnClickListener(this);
        findView(R.id.btn_saveScene).setOnClickListener(this);
        srl_sceneEdit.setOnRefreshListener(this);
    }

    /**
     * 过滤掉不可控制的布撤防设备(类型104除外), 其余添加到 targetDevices 中
     */
    private void filterAlarmDevices(List<Device> targetDevices, List<Device> allDevice) {
        // A null allDevice leaves the target untouched. Matches are appended to the list passed
        // in, so refresh clears mAllDeviceList first and passes it here.
        if (allDevice != null) {
            if (targetDevices == null) {
                targetDevices = new ArrayList<>();
            }
            for (Device device : allDevice) {
                int devType = device.getDevType();
                // Example: a device whose type isCannotControlAlarmDevice accepts is dropped,
                // unless that type is 104, which is kept.
                if (DeviceTypeUtil.isCannotControlAlarmDevice(devType) && devType != 104) {
                    continue;
                }
                targetDevices.add(device);
            }
        }
    }

    private void refresh(boolean isShowLoading) {
        if (isShowLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        // With no controlled equipment there is nothing to query, so the dialog is closed and the
        // fragment popped.
        final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        if (equipment == null) {
            LoadingUtil.stopLoadingDialog();
            pop();
        } else {
            AreaNetClient.searchDeviceAndRoom(equipment.getAreaIP(), equipment.getDevice_num()
                    , equipment.getDevice_pwd(), new SearchDeviceAndRoomListCallBack() {
                        @Override
                        public void onSuccess(List<Device> list, List<Room> roomList) {
                            mAllDeviceList.clear();
                            filterAlarmDevices(mAllDeviceList, list);
                            mRoomList = roomList;
                            // Drops the previous linkages before the new query replaces them.
                            if (mSceneLinkageList != null) {
                                mSceneLinkageList.clear();
                            }
                            // With no rooms the linkage query is skipped; searchFinish builds an
                            // empty list and the toast reports it.
                            if (roomList == null || roomList.size() == 0) { //若无房间
                                SceneEditFragment.this.showShort("无房间");
                                searchFinish();
                            } else {
                                AreaNetClient.searchSceneLinkage(equipment.getAreaIP(), equipment.getDevice_num()
                                        , equipment.getDevice_pwd(), mScene.getSceneID(), new SearchSceneLinkageCallBack() {
                                            @Override
                                            public void onSuccess(List<SceneLinkage> list) {
                                                mSceneLinkageList = list;
                                                // Rows are built before the custom keys arrive; the
                                                // adapter receives them later through
                                                // showInfraredCustomKey, and isSearchingCustom stays
                                                // true until then.
                                                searchFinish();
                                                // False here: the refresh dialog has already been
                                                // closed by searchFinish, so no second dialog is
                                                // shown.
                                                searchLearnedInfraredCustomKey(false, new SearchCustomKeyCallBack() {
                                                    @Override
                                                    public void onSuccess(List<InfraredKey> learnedInfraredKey_custom1
                                                                        , List<InfraredKey> learnedInfraredKey_custom2) {
                                                        if (mAdapter != null) {
                                                            mAdapter.showInfraredCustomKey(learnedInfraredKey_custom1
                                                                                            , learnedInfraredKey_custom2);
                                                        }
                                                    }

                                                    // A failed custom key query is ignored; the rows
                                                    // already built stay on screen.
                                                    @Override
                                                    public void onFail(int errCode, String errMsg) {

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFail(int errCode, String errMsg) {
                                                searchFail(errCode, errMsg);
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            searchFail(errCode, errMsg);
                        }
                    });
        }
    }

    /**
     * 查询自定义键数据
     * 查询自定义1再查询自定义2，汇总
     */
    private void searchLearnedInfraredCustomKey(boolean isShowLoading, final SearchCustomKeyCallBack searchCustomKeyCallBack) {
        // Queries remote ID 5, and only after it succeeds remote ID 6, then hands both lists
        // together to the callback. A failure at either step ends the chain through
        // searchCustomKeysFail, which also clears the busy flag.
        final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        if (isShowLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        //查询自定义1
        isSearchingCustom = true;
        AreaNetClient.searchInfraredKeyByRemoteID(equipment.getAreaIP(), equipment.getDevice_num()
                , equipment.getDevice_pwd(), 5, new SearchInfraredKeyCallBack() {
            @Override
            public void onSuccess(final List<InfraredKey> custom1Keys) {
                //查询自定义2
                AreaNetClient.searchInfraredKeyByRemoteID(equipment.getAreaIP(), equipment.getDevice_num()
                        , equipment.getDevice_pwd(), 6, new SearchInfraredKeyCallBack() {
                    @Override
                    public void onSuccess(final List<InfraredKey> custom2Keys) {
                        // Goes to the four-argument overload, which keeps every key of both
                        // remotes.
                        searchCustomKeysSuccess(isShowLoading, custom1Keys, custom2Keys, searchCustomKeyCallBack);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        searchCustomKeysFail(errCode, errMsg, isShowLoading, searchCustomKeyCallBack);
                    }
                });
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                searchCustomKeysFail(errCode, errMsg, isShowLoading, searchCustomKeyCallBack);
            }
        });
    }

    /**
     * Closes the dialog only if this query opened it, reports the error, then clears the busy
     * flag.
     */
    private void searchCustomKeysFail(int errCode, String errMsg, boolean isShowLoading, SearchCustomKeyCallBack searchCustomKeyCallBack) {
        if (isShowLoading) {
            LoadingUtil.stopLoadingDialog();
        }
        searchCustomKeyCallBack.onFail(errCode, errMsg);
        isSearchingCustom = false;
    }

    /**
     * @param learnedKeyList 已学习的键ID列表
     * @param custom1Keys 自定义1的键数据
     * @param custom2Keys 自定义2的键数据
     */
    private void searchCustomKeysSuccess(boolean isShowLoading, List<Integer> learnedKeyList, final List<InfraredKey> custom1Keys
                                        , final List<InfraredKey> custom2Keys, SearchCustomKeyCallBack searchCustomKeyCallBack) {
        if (isShowLoading) {
            LoadingUtil.stopLoadingDialog();
        }
        learnedInfraredKey_custom1 = new ArrayList<>();
        learnedInfraredKey_custom2 = new ArrayList<>();
        // For each ID in learnedKeyList, keeps the first key with that ID from each remote's list,
        // in learnedKeyList order. Example: IDs [3, 7] against custom1 keys with IDs 7 and 3 give
        // custom1 [3, 7]; an ID missing from a list adds nothing to that list.
        for (Integer learnedKey : learnedKeyList) {
            for (InfraredKey infraredKey : custom1Keys) {
                if (learnedKey == infraredKey.getKeyID()) {
                    learnedInfraredKey_custom1.add(infraredKey);
                    break;
                }
            }
            for (InfraredKey infraredKey : custom2Keys) {
                if (learnedKey == infraredKey.getKeyID()) {
                    learnedInfraredKey_custom2.add(infraredKey);
                    break;
                }
            }
        }
        searchCustomKeyCallBack.onSuccess(learnedInfraredKey_custom1, learnedInfraredKey_custom2);
        isSearchingCustom = false;
    }
    /**
     * Copies every key of both remotes into fresh lists, with no filtering by learned IDs, then
     * reports them and clears the busy flag.
     */
    private void searchCustomKeysSuccess(boolean isShowLoading, List<InfraredKey> custom1Keys
                                        , List<InfraredKey> custom2Keys, SearchCustomKeyCallBack searchCustomKeyCallBack) {
        if (isShowLoading) {
            LoadingUtil.stopLoadingDialog();
        }

        learnedInfraredKey_custom1 = new ArrayList<>();
        learnedInfraredKey_custom2 = new ArrayList<>();
        learnedInfraredKey_custom1.addAll(custom1Keys);
        learnedInfraredKey_custom2.addAll(custom2Keys);
        searchCustomKeyCallBack.onSuccess(learnedInfraredKey_custom1, learnedInfraredKey_custom2);
        isSearchingCustom = false;
    }
    /**
     * Stops both progress indicators and shows the text mapped from the error code; errMsg itself
     * is not shown.
     */
    private void searchFail(int errCode, String errMsg) {
        LoadingUtil.stopLoadingDialog();
        srl_sceneEdit.setRefreshing(false);
        showShort(SmartHomeAreaUtil.getErrMsg(errCode));
    }

    /**
     * Both the no-room path and a successful linkage query end here, so the rows are always
     * rebuilt after indicators stop.
     */
    private void searchFinish() {
        LoadingUtil.stopLoadingDialog();
        srl_sceneEdit.setRefreshing(false);
        reAppendData();
    }

    /**
     * Builds rows in mRoomList order: room title, that room's device groups, then a driving row,
     * so a room with no devices still yields a title and a driving row. Example: rooms A and B
     * give A, A's groups, driving, B, B's groups, driving.
     */
    private void reAppendData() {
        mSceneEditBeanList.clear();
        if (mRoomList != null) {
            for (int i = 0, roomSize = mRoomList.size(); i < roomSize; i++) {
                Room room = mRoomList.get(i);
                appendRoomItem(room);
                appendDeviceItems(room.getRoomID());
                appendDrivingItem();
            }
        }
        // The whole list is rebuilt, so the adapter is told everything changed.
        mAdapter.notifyDataSetChanged();
    }

    private void appendRoomItem(Room room) {
        SceneEditBean sceneEditBean = new SceneEditBean();
        sceneEditBean.setItemType(SceneEditItemType.ROOM_GROUP);
        sceneEditBean.setItemName(room.getRoomName());
        mSceneEditBeanList.add(sceneEditBean);
    }

    /**
     * Sorts the devices of this room into five lists by checks made in a fixed order, so a type
     * that passes several tests lands in the first: open/close (including types 20, 34 and 104),
     * then alarm, percent, function, and the rest go to unknown.
     */
    private void appendDeviceItems(int roomID) {
        //按照房间分类设备
        openAndCloseDeviceList = new ArrayList<>();
        alarmDeviceList = new ArrayList<>();
        percentDeviceList = new ArrayList<>();
        functionDeviceList = new ArrayList<>();
        unknownDeviceList = new ArrayList<>();
        for (Device device : mAllDeviceList) {
            if (device.getRoomID() == roomID) {
                int deviceType = device.getDevType();
                if (DeviceTypeUtil.isOpenAndCloseDevice(deviceType) || deviceType == 20 || deviceType == 34 || device.getDevType() == 104) {
                    openAndCloseDeviceList.add(device);
                } else if (DeviceTypeUtil.isAlarmDevice(deviceType)) {
                    alarmDeviceList.add(device);
                } else if (DeviceTypeUtil.isPercentDevice(deviceType)) {
                    percentDeviceList.add(device);
                } else if (DeviceTypeUtil.isFunctionDevice(deviceType)) {
                    functionDeviceList.add(device);
                } else {
                    unknownDeviceList.add(device);
                }
            }
        }

        //添加setGroupTitle（包含图片）
        if (openAndCloseDeviceList.size() > 0) {
            SceneEditBean sceneEditBean = new SceneEditBean();
            sceneEditBean.setItemType(SceneEditItemType.OPEN_AND_CLOSE_GROUP);
            mSceneEditBeanList.add(sceneEditBean);
            for (Device d : openAndCloseDeviceList) {
                SceneEditBean deviceBean = new SceneEditBean();
                deviceBean.setItemType(SceneEditItemType.OPEN_AND_CLOSE_DEVICE);
                deviceBean.setDevice(d);
                // -1 means no action in this scene; the loop below overwrites it, and when several
                // linkages share the device ID the last one wins.
                deviceBean.setOperation(-1);
                // Only reached after the linkage query succeeded, since the no-room path never
                // builds device rows.
                for (SceneLinkage sceneLinkage : mSceneLinkageList) {
                    if (sceneLinkage.getDeviceID() == d.getDevID()) {
                        deviceBean.setOperation(sceneLinkage.getStatus());
                    }
                }
                mSceneEditBeanList.add(deviceBean);
            }
        }

        if (alarmDeviceList.size() > 0) {
            SceneEditBean sceneEditBean = new SceneEditBean();
            sceneEditBean.setItemType(SceneEditItemType.ALARM_GROUP);
            mSceneEditBeanList.add(sceneEditBean);

            for (Device d : alarmDeviceList) {
                SceneEditBean deviceBean = new SceneEditBean();
                // Alarm devices use the open/close row type, shown under the alarm group header.
                deviceBean.setItemType(SceneEditItemType.OPEN_AND_CLOSE_DEVICE);
                deviceBean.setDevice(d);
                deviceBean.setOperation(-1);
                for (SceneLinkage sceneLinkage : mSceneLinkageList) {
                    if (sceneLinkage.getDeviceID() == d.getDevID()) {
                        deviceBean.setOperation(sceneLinkage.getStatus());
                    }
                }
                mSceneEditBeanList.add(deviceBean);
            }
        }

        // Percent, function and unknown devices share one header, added when any of the three
        // lists is non-empty.
        if ((percentDeviceList.size() > 0)
                || (functionDeviceList.size() > 0) || (unknownDeviceList.size() > 0)) {
            //添加setGroupTitle（包含图片）
            SceneEditBean sceneEditBean = new SceneEditBean();
            sceneEditBean.setItemType(SceneEditItemType.OPERATE_OR_NOT_GROUP);
            mSceneEditBeanList.add(sceneEditBean);

            for (Device d : percentDeviceList) {
                SceneEditBean deviceBean = new SceneEditBean();
                deviceBean.setItemType(SceneEditItemType.PERCENT_DEVICE);
                deviceBean.setDevice(d);
                deviceBean.setOperation(-1);
                for (SceneLinkage sceneLinkage : mSceneLinkageList) {
                    if (sceneLinkage.getDeviceID() == d.getDevID()) {
                        deviceBean.setOperation(sceneLinkage.getStatus());
                    }
                }
                mSceneEditBeanList.add(deviceBean);
            }

            for (Device d : functionDeviceList) {
                SceneEditBean function = new SceneEditBean();
                function.setItemType(SceneEditItemType.FUNCTION_DEVICE);
                function.setDevice(d);
                function.setOperation(-1);
                for (SceneLinkage sceneLinkage : mSceneLinkageList) {
                    if (sceneLinkage.getDeviceID() == d.getDevID()) {
                        function.setOperation(sceneLinkage.getStatus());
                    }
                }
                mSceneEditBeanList.add(function);
            }

            for (Device d : unknownDeviceList) {
                SceneEditBean deviceBean = new SceneEditBean();
                deviceBean.setItemType(SceneEditItemType.UNKNOWN_DEVICE);
                deviceBean.setDevice(d);
                // Unknown devices are not matched against linkages, so they start at -1 and are
                // saved only if their operation is changed in the adapter.
                deviceBean.setOperation(-1);
                mSceneEditBeanList.add(deviceBean);
            }
        }
    }

    /**
     * 添加情景控制
     */
    private void appendDrivingItem() {
        SceneEditBean sceneEdit = new SceneEditBean();
        // The driving row uses the literal type 4, not one of the SceneEditItemType constants.
        sceneEdit.setItemType(4);
        mSceneEditBeanList.add(sceneEdit);
    }

    /**
     * On success shows a toast, posts event 3 and closes the fragment; on failure shows the error
     * text and stays open.
     */
    private void deleteScene() {
        final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        LoadingUtil.showLoadingDialog(getContext(), false);
        AreaNetClient.deleteScene(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd()
                , mScene.getSceneID(), new DeleteSceneCallBack() {
                    @Override
                    public void onSuccess() {
                        LoadingUtil.stopLoadingDialog();
                        SceneEditFragment.this.showShort("删除成功");
                        EventBus.getDefault().post(new EventData<>(3, null));
                        SceneEditFragment.this.pop();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        LoadingUtil.stopLoadingDialog();
                        SceneEditFragment.this.showShort(SmartHomeAreaUtil.getErrMsg(errCode));
                    }
                });
    }

    private void saveSceneLinkage() {
        if (mAllDeviceList == null || mAllDeviceList.size() == 0) { //无设备
            showShort("无设备");
        } else {
            List<SceneLinkage> sceneLinkageList = new ArrayList<>();
            for (SceneEditBean sceneEditBean : mSceneEditBeanList) {
                Device device = sceneEditBean.getDevice();
                // Header and driving rows carry no device, and rows left at -1 are skipped, so
                // only chosen actions are sent; with none chosen an empty list is still sent.
                if (device != null && sceneEditBean.getOperation() != -1) {
                    SceneLinkage sceneLinkage = new SceneLinkage();
                    sceneLinkage.setDeviceID(device.getDevID());
                    // The remote ID is set to the same value as the device ID.
                    sceneLinkage.setRemoteID(device.getDevID());
                    sceneLinkage.setStatus(sceneEditBean.getOperation());
                    sceneLinkage.setSceneID(mScene.getSceneID());
                    sceneLinkageList.add(sceneLinkage);
                }
            }
            LogUtil.d(TAG, "saveSceneLinkage: " + sceneLinkageList);
            LoadingUtil.showLoadingDialog(getContext(), false);
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            // The fragment stays open after either result; only a toast reports it.
            AreaNetClient.setSceneLinkage(equipment.getAreaIP(), equipment.getDevice_pwd(), mScene.getSceneID()
                    , sceneLinkageList, new SetSceneLinkageCallBack() {
                        @Override
                        public void onSuccess() {
                            LoadingUtil.stopLoadingDialog();
                            SceneEditFragment.this.showShort("保存成功");
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            LoadingUtil.stopLoadingDialog();
                            SceneEditFragment.this.showShort(SmartHomeAreaUtil.getErrMsg(errCode));
                        }
                    });
        }

    }

    /**
     * 修改场景名
     */
    private void editSceneName() {
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // On a successful rename updates the local Scene and toolbar title, then posts event 3.
        new EditSceneNameDialog(getContext(), equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), mScene, new EditSceneNameDialog.EditSceneCallBack() {
            @Override
            public void onChangeSuccess(String newSceneName) {
                mScene.setName(newSceneName);
                toolBal.setTitle(newSceneName);
                EventBus.getDefault().post(new EventData<>(3, null));
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The toolbar buttons' IDs are read from CustomToolBar at click time, while the two
        // buttons are matched by resource ID.
        if (viewId == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (viewId == R.id.btn_deleteScene) {
            // Deletion runs only after confirmation; cancelling does nothing.
            showTipDialog("确定删除该情景吗?", new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    deleteScene();
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (viewId == R.id.btn_saveScene) {
            saveSceneLinkage();
        } else if (viewId == toolBal.getTitleIcon().getId()) {
            editSceneName();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the full query chain without a loading dialog.
        refresh(false);
    }

    @Override
    public boolean isSearchingCustom() {
        // Lets the adapter check whether custom keys are still being fetched.
        return isSearchingCustom;
    }
}
