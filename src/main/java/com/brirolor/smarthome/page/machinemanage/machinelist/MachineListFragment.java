/*
 * Lists the user's host devices. On bind it registers for EventBus events, wires views and
 * listeners, and loads the list with a loading indicator. refresh posts the account to the server,
 * appends locally added machines and hands the merged list to searchMachineSuccess, which fills
 * the list shared with MachineListAdapter or shows the add panel when empty. Pull-to-refresh
 * reloads without the indicator, an event with action 1 reloads with it, and row taps return
 * through IMachineList to push edit or manage pages.
 */
package com.brirolor.smarthome.page.machinemanage.machinelist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.machineedit.MachineEditFragment;
import com.brirolor.smarthome.page.machinemanage.machinemanage.MachineManageFragment;
import com.brirolor.smarthome.page.machinemanage.machineselect.MachineSelectFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.MachineCacheUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MachineListFragment extends SwipeBackBaseFragment implements IMachineList, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private CustomToolBar toolBal;
    private ViewGroup vg_add;
    private MSwipeRefreshLayout srl_machineList;
    private RecyclerView rcv_machineList;

    /**
     * Owned here and passed by reference to MachineListAdapter; it is cleared and refilled in
     * place so the adapter keeps reading the same object.
     */
    private List<Equipment> mMachineList = new ArrayList<>();
    private MachineListAdapter mAdapter;

    /**
     * Pairs with the registration in onBindView so events stop reaching this fragment once its
     * views are gone.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_manage_machine_list;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        // Must come before refresh and pairs with onDestroyView. EventBus throws if the same
        // subscriber registers twice, so onBindView must not run again without an onDestroyView in
        // between.
        EventBus.getDefault().register(this);

        initViews();
        initListeners();

        refresh(true);

    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        vg_add = (ViewGroup) findView(R.id.vg_add);
        srl_machineList = (MSwipeRefreshLayout) findView(R.id.srl_machineList);
        rcv_machineList = (RecyclerView) findView(R.id.rcv_machineList);


        initAdapter();
    }




    private void initAdapter() {
        mAdapter = new MachineListAdapter(getContext(), this, mMachineList);
        rcv_machineList.setLayoutManager(new LinearLayoutManager(mActivity));
        rcv_machineList.setAdapter(mAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        srl_machineList.setOnRefreshListener(this);
        vg_add.setOnClickListener(this);
    }




    /**
     * isShowLoading only decides whether a loading dialog is attached; pull-to-refresh passes
     * false because the swipe spinner already shows progress.
     */
    private void refresh(boolean isShowLoading) {
        RestClientBuilder builder = RestClient.builder();

        if (isShowLoading){builder.loading(getContext());}

        builder
                .url("/api/app/smarthome/getHostDeviceList")
                .param("account", SessionCache.get().getAccount())
                .exitPageAutoCancel(this)
                .callback(new ResultListCallBack<Equipment>(Equipment.class) {
                    @Override
                    public void onSuccess(List<Equipment> data) {

                        // A null body is treated as an empty server list, so locally added
                        // machines can still be appended.
                        if (data == null) {data = new ArrayList<>();}

                        // Machines added on this device go after the server ones, so a user with
                        // no server devices but cached local ones still sees a list.
                        List<Equipment> localMachineList = MachineCacheUtil.getAddedMachine();

                        if (localMachineList != null){
                            data.addAll(localMachineList);
                        }

                        //请求成功
                        searchMachineSuccess(data);

                    }

                    // On failure the current list is left as it is; only the swipe spinner is
                    // stopped and a toast shows the error text.
                    @Override
                    public void onFail(String code, String err) {
                        LogUtil.d(TAG, "onFail:  code = " + code + "   err = " + err);
                        showShort("请求失败:" + err);
                        srl_machineList.setRefreshing(false);
                    }
                })
                .build()
                .post();
    }




    /**
     * Clears the shared list first. Empty data shows the add panel and hides both the list and the
     * toolbar's add button; otherwise it caches the gateways, fills the list and notifies the
     * adapter. The spinner is stopped in both branches.
     */
    private void searchMachineSuccess(List<Equipment> data) {

        mMachineList.clear();
        if (data == null || data.size() == 0) {
            vg_add.setVisibility(View.VISIBLE);
            srl_machineList.setVisibility(View.GONE);
            toolBal.hideRightButton();
        } else {
            // The cached list includes the local additions merged in by refresh.
            MachineCacheUtil.cacheGateways(data);
            toolBal.showRightButton();
            vg_add.setVisibility(View.GONE);
            srl_machineList.setVisibility(View.VISIBLE);
            mMachineList.addAll(data);
            mAdapter.notifyDataSetChanged();
        }

        srl_machineList.setRefreshing(false);
    }



    private void testData() {
        List<Equipment> equipmentList = new ArrayList<>();

        for (int i = 0; i < 3; i++){
            Equipment equipment = new Equipment();
            equipment.setDevice_pwd("1234");
            equipment.setDtid("3");
            equipment.setDevice_num("C12345678" + i);
            equipment.setDevice_name("测试测试");
            equipmentList.add(equipment);
        }
        searchMachineSuccess(equipmentList);
        srl_machineList.setRefreshing(false);

    }

    @Override
    public void toMachineEdit(Equipment equipment) {
        start(MachineEditFragment.newInstance(1, equipment));
    }

    @Override
    public void toMachineManage(Equipment equipment) {
        start(MachineManageFragment.newInstance(equipment));
    }

    /**
     * The toolbar right button and the empty-state add panel both open MachineSelectFragment, and
     * the left button pops this page.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (viewId == toolBal.getRightBtn().getId() || viewId == R.id.vg_add) {
            start(new MachineSelectFragment());

        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }


    /**
     * Runs on the main thread because refresh touches views and may show a loading dialog; only
     * eventAction 1 triggers a reload, and other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData){
        LogUtil.d(TAG, "onEventMainThread: ");
        if (eventData.eventAction == 1){
            refresh(true);
        }
    }

}
