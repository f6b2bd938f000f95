/*
 * Lists infrared gateways from the server as ViewPager pages, followed by a last page for adding
 * one. initData makes sure the shared IR host manager exists, replaces the shared UDP service,
 * starts a LAN search on a background thread and requests the device list. The request empties the
 * list before it is sent. On a good result code it fills the list with every device whose dtid
 * isn't 3, followed by the machines from MachineCacheUtil, and the pager is then rebuilt in
 * onAfter. A REFRESH_INFRARED_DEVICE SmartEvent or an EventData with action 1 repeats the request.
 */
package com.welmelor.app.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.welmelor.app.R;
import com.welmelor.app.adapter.RotateInfraredGatewayAdapter;
import com.welmelor.app.base.BaseFragment;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.until.IRHostManager;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class InfraredGatewayFragment extends BaseFragment {

    private ViewPager mViewPager;
    /**
     * Filled by the request callbacks; it is null until initData creates it.
     */
    private List<Equipment> mEquipments;
    private RotateInfraredGatewayAdapter mAdapter;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_smart;
    }

    @Override
    protected void initView(View childView) {
        mViewPager = (ViewPager) childView.findViewById(R.id.vp_smart);
    }

    @Override
    protected void initData() {
        if (SmartConfigs.mIRHostManager == null) {
            SmartConfigs.mIRHostManager = new IRHostManager(getActivity());
        }
        SmartConfigs.mUHomeServiceImpl = new UHomeServiceImpl(0);
        getLocalDev();

        // Created before the request so the callbacks have a list to clear and fill.
        mEquipments = new ArrayList<>();
        getEquipmentList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (SmartConfigs.mUHomeServiceImpl != null) {
            SmartConfigs.mUHomeServiceImpl.release();
        }
        SmartConfigs.mUHomeServiceImpl = new UHomeServiceImpl(0);
    }

    /**
     * 获取设备IP
     */
    private void getLocalDev() {
        new Thread() {
            @Override
            public void run() {
                UHomeServiceImpl.sendUDPData(SmartConfigs.searchIp, 7800, new UDPProtocol().searchEquipment());
            }
        }.start();
    }

    private void initViewPager() {
        Equipment equipment = new Equipment();
        equipment.setDevice_name(mContext.getString(R.string.add_infrared_gateway));
        // The add entry is marked by id "add001" and always goes last, after the server and cached
        // devices.
        equipment.setId("add001");
        mEquipments.add(equipment);
        // Each rebuild creates a new adapter and passes the fragment itself to it.
        mAdapter = new RotateInfraredGatewayAdapter(mContext, this, mEquipments);
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * 获取设备列表
     */
    private void getEquipmentList() {
        OkHttpRequest.getHostDeviceList(this, new JsonCallback<ResultList<Equipment>>() {
            @Override
            public void onBefore(BaseRequest request) {
                // Emptying and notifying before the request removes the old pages while it is
                // pending; on the first call no adapter exists yet, so only the list is cleared.
                mEquipments.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(ResultList<Equipment> obj, Call call, Response response) {
                // With a failing result code the list stays as onBefore left it, so only the add
                // page is shown.
                if (Utils.isState(obj.getResultCode())) {
                    mEquipments.clear();
                    for (Equipment equipment : obj.getData()) {
                        // Devices whose dtid is 3 are left out of this list.
                        if (equipment.getDtid() != 3) {
                            mEquipments.add(equipment);
                        }
                    }
                    // Locally cached machines follow the server ones; a null return adds nothing.
                    List<Equipment> mList = MachineCacheUtil.getAddedMachine();
                    if (mList != null) {
                        mEquipments.addAll(mList);

                    }

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Errors are only logged here.
                Timber.d("onError: ");
            }

            @Override
            public void onAfter(ResultList<Equipment> equipmentResultList, Exception e) {
                // The pager is rebuilt only here, after the response is handled (through the page's own
                // context, as a response may come after the page has left).
                initViewPager();
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        if (SmartEventConstants.REFRESH_INFRARED_DEVICE != event.action) {
            return;
        }
        getEquipmentList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventData event) {
        // Other EventData actions are ignored.
        if (1 == event.eventAction) {
            getEquipmentList();
        }
    }
}
