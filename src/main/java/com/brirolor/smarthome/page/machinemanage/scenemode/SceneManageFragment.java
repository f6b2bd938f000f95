/*
 * Shows the scenes stored on the currently controlled machine and keeps that list current. refresh
 * asks the area SDK for the scenes and copies the result into mSceneList, the same list the
 * adapter reads, then notifies the adapter. It runs on first bind, on pull-to-refresh, after the
 * add dialog succeeds and when an EventBus event with action 3 arrives. The fragment registers
 * with EventBus in onBindView and unregisters in onDestroyView, so it receives events only while
 * its view exists. Tapping a row's edit icon opens SceneEditFragment for that scene.
 */
package com.brirolor.smarthome.page.machinemanage.scenemode;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.sceneedit.SceneEditFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneManageFragment extends SwipeBackBaseFragment implements ISceneManage, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private CustomToolBar toolBal;
    private SwipeRefreshLayout srl_sceneManage;
    private RecyclerView rcv_sceneManage;
    private SceneManageAdapter mAdapter;

    /**
     * Handed to the adapter once and never replaced; refresh must clear and refill it rather than
     * assign a new list, or the adapter would keep showing the old contents.
     */
    private List<Scene> mSceneList = new ArrayList<>();

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_scene_manage;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        EventBus.getDefault().register(this);
        initViews();
        initListeners();
        refresh(true);
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        srl_sceneManage = (SwipeRefreshLayout) findView(R.id.srl_sceneManage);
        rcv_sceneManage = (RecyclerView) findView(R.id.rcv_sceneManage);
        initAdapter();
    }

    private void initAdapter() {
        rcv_sceneManage.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_sceneManage.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mAdapter = new SceneManageAdapter(getContext(), this, mSceneList);
        rcv_sceneManage.setAdapter(mAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);

        srl_sceneManage.setOnRefreshListener(this);
    }

    /**
     * isShowLoading chooses the blocking loading dialog; pull-to-refresh and event-driven reloads
     * pass false.
     */
    private void refresh(boolean isShowLoading){
        if(isShowLoading){
            LoadingUtil.showLoadingDialog(getContext());
        }
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // With no controlled machine there is nothing to query, so any loading dialog is closed
        // and the page is popped.
        if(equipment == null){
            LoadingUtil.stopLoadingDialog();
            pop();
        }else{
            AreaNetClient.searchScene(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchSceneCallBack() {
                @Override
                public void onSuccess(List<Scene> list, int currentSceneID) {
                    LogUtil.d(TAG, "onSuccess: " + list.toString());
                    // Clearing before addAll makes a reload replace the list instead of appending
                    // a second copy of each scene.
                    mSceneList.clear();
                    mSceneList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    LoadingUtil.stopLoadingDialog();
                    // Both the loading dialog and the swipe spinner are stopped whichever was
                    // started, so every finished request ends with no indicator showing.
                    srl_sceneManage.setRefreshing(false);
                }

                @Override
                public void onFail(int code, String s) {
                    LoadingUtil.stopLoadingDialog();
                    srl_sceneManage.setRefreshing(false);
                    // The list is left as it was, so scenes loaded earlier stay visible after a
                    // failed reload.
                    showShort("获取情景列表失败");
                    LogUtil.d(TAG, "onFail: " + s);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == toolBal.getLeftBtn().getId()){ // 返回
            pop();
        }else if(id == toolBal.getRightBtn().getId()){ // 添加新的情景模式
            addScene();
        }
    }

    private void addScene() {
        AddSceneDialog addRoomDialog = new AddSceneDialog(getContext(), new AddSceneDialog.AddSceneCallBack() {
            @Override
            public void onSuccess() {
                showShort("添加成功");
                // Reloads with the loading dialog so the new scene appears without a manual pull.
                refresh(true);
            }
        });
        addRoomDialog.show();
    }

    @Override
    public void onRefresh() {
        // false because the swipe layout already shows its own spinner.
        refresh(false);
    }

    /**
     * 编辑情景模式
     */
    @Override
    public void editScene(Scene scene, int position) {
        start(SceneEditFragment.newInstance(scene));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        // 3: the scene list needs to be reloaded
        if(eventData.eventAction == 3){
            refresh(false);
        }


    }

}
