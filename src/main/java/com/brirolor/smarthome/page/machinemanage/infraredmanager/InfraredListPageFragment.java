/*
 * Shows one room's remotes in a vertical list with dividers and posts an event when the user taps
 * one. The list arrives through the fragment arguments. In onCreate it is read back from saved
 * state if there is any, otherwise from the arguments, and it is handed by reference to the
 * adapter. refreshData later swaps the contents. After the view exists it edits the held list in
 * place and notifies the adapter; before that it rewrites the arguments so onCreate picks up the
 * new list.
 */
package com.brirolor.smarthome.page.machinemanage.infraredmanager;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.CheckMachineFragment;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InfraredListPageFragment extends CheckMachineFragment implements IInfraredListPage {

    private RecyclerView rcv_deviceList;
    private InfraredListAdapter mAdapter;

    private List<Remote> deviceList;

    /**
     * Set once onCreateView runs; decides whether refreshData may edit the adapter's list or must
     * go through the arguments.
     */
    private boolean isCreate;

    public static InfraredListPageFragment newInstance(List<Remote> deviceList) {
        Bundle bundle = new Bundle();
        putData(bundle, deviceList);
        InfraredListPageFragment deviceManageListFragment = new InfraredListPageFragment();
        deviceManageListFragment.setArguments(bundle);
        return deviceManageListFragment;
    }

    public void refreshData(List<Remote> deviceList) {
        if (isCreate) {
            if (this.deviceList == null) {
                this.deviceList = deviceList;
            } else {
                // Clearing and refilling keeps the same list object the adapter was built with, so
                // notifyDataSetChanged shows the new rows; assigning a new list here would leave
                // the adapter on the old one.
                this.deviceList.clear();
                this.deviceList.addAll(deviceList);
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            Bundle bundle = new Bundle();
            putData(bundle, deviceList);
            setArguments(bundle);
        }
    }

    private static void putData(Bundle bundle, List<Remote> deviceList) {
        // The cast assumes the given list is Serializable, as ArrayList is.
        bundle.putSerializable("deviceList", (Serializable) deviceList);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        putData(outState, deviceList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setSwipeBackEnable(false);

        Bundle bundle;
        // Saved state takes priority over arguments, since it holds the list as it stood after any
        // refreshData call.
        if (savedInstanceState == null) {
            bundle = getArguments();
        } else {
            bundle = savedInstanceState;
        }

        if (bundle != null) {
            deviceList = (List<Remote>) bundle.getSerializable("deviceList");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isCreate = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_device_list_manage;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        initViews();
        initListeners();
    }

    private void initViews() {
        rcv_deviceList = (RecyclerView) findView(R.id.rcv_deviceList);
        initAdapter();
    }

    private void initListeners() {
    }

    private void initAdapter() {
        rcv_deviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new InfraredListAdapter(getContext(), this, deviceList);
        rcv_deviceList.setAdapter(mAdapter);
        rcv_deviceList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void selectRemote(Remote device, int position) {
        // Action 4 carries the tapped remote; the manager fragment's subscriber turns it into a
        // learning page.
        EventBus.getDefault().post(new EventData<>(4, device));
    }
}
