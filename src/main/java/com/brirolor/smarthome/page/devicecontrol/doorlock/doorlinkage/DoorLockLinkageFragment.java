/*
 * Lets the user choose which door lock alarms (tamper, illegal card, low battery, door not closed)
 * trigger linkage, and whether opening the door runs a scene, then sends both settings to the
 * controlling host over the local network. On bind it reads the lock from the arguments, finds the
 * views, wires the listeners and loads the host's scenes; pull-to-refresh repeats that load. The
 * loaded scenes fill mSceneList, which backs the spinner and supplies the scene ID at save time.
 * Saving makes two calls in a chain: the alarm linkage first, then the open linkage only after the
 * first succeeds.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.doorlinkage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.DoorLockAlarmLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.DoorLockOpenLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.ControlScene;
import com.brirolor.smarthome.page.devicecontrol.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁告警联动
 */
public class DoorLockLinkageFragment extends ControlDetailBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private CustomToolBar toolBal;
    private MSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Lock being edited, read back from the "doorLock" argument; its id is parsed with
     * Integer.parseInt when saving, so it must be a numeric string.
     */
    private ControlDevice mDoorLock;
    private CheckBox cb_tamper;//是否防撬开启联动报警
    private CheckBox cb_illegal;//是否非法卡开启联动报警
    private CheckBox cb_lowElec;//是否低电量开启联动报警
    private CheckBox cb_notClose;//是否门未关闭开启联动报警
    private RadioGroup rdg_openLinkage;//开门联动动作
    private Spinner spinner_scene;
    /**
     * Scenes in the same order as the spinner entries, replaced on each successful search; it can
     * become null when the SDK returns a null list, which is why checkFrom and saveLinkage test
     * both null and empty.
     */
    private List<ControlScene> mSceneList = new ArrayList<>();

    /**
     * The key "doorLock" must match the one getBundleData reads.
     */
    public static DoorLockLinkageFragment newInstance(ControlDevice doorLock) {
        Bundle args = new Bundle();
        args.putSerializable("doorLock", doorLock);
        DoorLockLinkageFragment fragment = new DoorLockLinkageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_doorlock_linkage;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Arguments and views must be ready before refresh, because the search callbacks touch
        // swipeRefreshLayout and spinner_scene.
        getBundleData(getArguments());
        initViews();
        initListeners();
        // The first load shows the blocking dialog; onRefresh passes false because the swipe
        // indicator already shows progress.
        refresh(true);
    }

    private void refresh(boolean isShowLoading) {
        searchScene(isShowLoading);
    }

    /**
     * 搜索情景
     *
     * @param isShowLoading 是否显示加载动画
     */
    private void searchScene(boolean isShowLoading) {
        // Nothing is searched unless checkControllingMachine() returns true; otherwise the refresh
        // indicator is reset here.
        if (checkControllingMachine()) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            // The branch commented as platform is taken when either test holds; every other case
            // goes to the LAN search.
            if (equipment.getDtid() == 3 || SmartHomeAreaUtil.currentNetMode == 0) {//平台
                searchSceneByWan(equipment, isShowLoading);
            } else {//局域网
                searchSceneByArea(equipment, isShowLoading);
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * No search is made on this path: the user is told to join the host's LAN and the page closes.
     */
    private void searchSceneByWan(Equipment equipment, boolean isShowLoading) {
        showShort("请和主机连接同个局域网");
        pop();
    }

    private void searchSceneByArea(Equipment equipment, boolean isShowLoading) {
        if (isShowLoading) LoadingUtil.showLoadingDialog(getContext());
        AreaNetClient.searchScene(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchSceneCallBack() {
            @Override
            public void onSuccess(List<Scene> sceneList, int currentSceneID) {
                LoadingUtil.stopLoadingDialog();
                // Converted scenes replace the old list before the spinner is rebuilt, so a
                // refresh drops scenes no longer on the host.
                mSceneList = sceneToControlScene(sceneList);
                searchSceneSuccess();
            }

            @Override
            public void onFail(int i, String s) {
                LoadingUtil.stopLoadingDialog();
                // The SDK's own message s is not shown; the error code is mapped through getErrMsg
                // instead.
                searchSceneFail(SmartHomeAreaUtil.getErrMsg(i));
            }
        });
    }

    private void searchSceneSuccess() {
        swipeRefreshLayout.setRefreshing(false);
        initSceneAdapter();
    }

    private void searchSceneFail(String err) {
        swipeRefreshLayout.setRefreshing(false);
        showShort(err);
    }

    /**
     * Names are copied in list order so spinner position i matches mSceneList.get(i), which
     * saveLinkage relies on; selection resets to the first scene on every refresh.
     */
    private void initSceneAdapter() {
        List<String> sceneNameList = new ArrayList<>();
        for (ControlScene controlScene : mSceneList) {
            sceneNameList.add(controlScene.getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, sceneNameList);
        spinner_scene.setAdapter(adapter);
        spinner_scene.setSelection(0);
    }

    /**
     * IDs are stored as strings and parsed back in saveLinkage, e.g. scene ID 5 becomes "5" and
     * then 5 again.
     */
    private List<ControlScene> sceneToControlScene(List<Scene> sceneList) {
        if (sceneList == null) return null;
        List<ControlScene> controlScenes = new ArrayList<>();
        for (Scene scene : sceneList) {
            ControlScene controlScene = new ControlScene();
            controlScene.setId(String.valueOf(scene.getSceneID()));
            controlScene.setName(scene.getName());
            controlScenes.add(controlScene);
        }
        return controlScenes;
    }

    private void getBundleData(Bundle arguments) {
        mDoorLock = (ControlDevice) arguments.getSerializable("doorLock");
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        swipeRefreshLayout = (MSwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
        cb_tamper = (CheckBox) findView(R.id.cb_tamper);
        cb_illegal = (CheckBox) findView(R.id.cb_illegal);
        cb_lowElec = (CheckBox) findView(R.id.cb_lowElec);
        cb_notClose = (CheckBox) findView(R.id.cb_notClose);
        rdg_openLinkage = (RadioGroup) findView(R.id.rdg_openLinkage);
        spinner_scene = (Spinner) findView(R.id.spinner_scene);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.btn_cancel).setOnClickListener(this);
        findView(R.id.btn_save).setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Only the "open" linkage needs a scene: with rdb_open checked and no scenes, a hint is shown
     * and the save is blocked, while a closed linkage may be saved with an empty list.
     */
    private boolean checkFrom() {
        boolean isOk = true;
        if (rdg_openLinkage.getCheckedRadioButtonId() == R.id.rdb_open) {
            if (mSceneList == null || mSceneList.size() == 0) {
                isOk = false;
                showShort("无情景，请重新刷新，或者选择关闭开门联动");
            }
        }
        return isOk;
    }

    private void saveLinkage() {
        boolean isTamper = cb_tamper.isChecked();//是否防撬开启联动报警
        boolean isIllegal = cb_illegal.isChecked();//是否非法卡开启联动报警
        boolean isNotClose = cb_notClose.isChecked();//是否门未关闭开启联动报警
        boolean isLowElec = cb_lowElec.isChecked();//是否低电量开启联动报警
        boolean isOpen = rdg_openLinkage.getCheckedRadioButtonId() == R.id.rdb_open;//开门联动动作，开启？关闭？
        int sceneID = 0;//无情景时（关闭开门联动）不关联情景
        // When scenes exist, the one under the spinner selection is sent even if open linkage is
        // off; e.g. position 1 over scenes with IDs 4 and 7 gives 7.
        if (mSceneList != null && mSceneList.size() > 0) {
            sceneID = Integer.parseInt(mSceneList.get(spinner_scene.getSelectedItemPosition()).getId());
        }
        // Saving always takes the LAN path.
        saveLinkageByArea(isTamper, isIllegal, isNotClose, isLowElec, isOpen, sceneID);
    }

    private void saveLinkageByWan(boolean isTamper, boolean isIllegal, boolean isNotClose, boolean isLowElec, boolean isOpen, int sceneID) {
        showShort("请和主机连接同个局域网");
        pop();
    }

    private void saveLinkageByArea(final boolean isTamper, final boolean isIllegal, final boolean isNotClose, final boolean isLowElec, final boolean isOpen, final int sceneID) {
        // The dialog stays up across both chained requests and is closed by saveSuccess or
        // saveFail.
        LoadingUtil.showLoadingDialog(getContext(), false);//显示加载动画
        final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // The SDK takes the flags in the order low battery, tamper, illegal card, not closed,
        // which differs from this method's parameter order.
        AreaNetClient.setDoorLockAlarmLinkage(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), Integer.parseInt(mDoorLock.getId()), isLowElec, isTamper, isIllegal, isNotClose, new DoorLockAlarmLinkageCallBack() {
            @Override
            public void onSuccess() {
                //告警联动设置成功后再设置开门联动
                AreaNetClient.setDoorLockOpenLinkage(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), Integer.parseInt(mDoorLock.getId()), isOpen, sceneID, new DoorLockOpenLinkageCallBack() {
                    @Override
                    public void onSuccess() {
                        saveSuccess();
                    }

                    @Override
                    public void onFail(int i, String s) {
                        saveFail(SmartHomeAreaUtil.getErrMsg(i));
                    }
                });
            }

            @Override
            public void onFail(int i, String s) {
                // If the alarm step fails, the open linkage is never sent and the page stays open
                // so the user can retry.
                saveFail(SmartHomeAreaUtil.getErrMsg(i));
            }
        });
    }

    /**
     * Reached only after both requests succeed; the page then closes.
     */
    private void saveSuccess() {
        LoadingUtil.stopLoadingDialog();
        showShort("保存成功");
        pop();
    }

    /**
     * The page stays open with the user's choices intact.
     */
    private void saveFail(String errMsg) {
        LoadingUtil.stopLoadingDialog();
        showShort(errMsg);
    }

    @Override
    public void onClick(View v) {
        // Back and cancel both leave without saving; save runs only after checkFrom passes.
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == R.id.btn_cancel) {
            pop();
        } else if (id == R.id.btn_save) {
            if (checkFrom()) {
                saveLinkage();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Same load as on bind, without the loading dialog.
        refresh(false);
    }
}
