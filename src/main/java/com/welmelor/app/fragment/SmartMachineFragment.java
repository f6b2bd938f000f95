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
import com.welmelor.app.adapter.RotateSmartMachineAdapter;
import com.welmelor.app.base.BaseFragment;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.RotateYTransformer;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SmartMachineFragment extends BaseFragment {

    private ViewPager mViewPager;
    private RotateSmartMachineAdapter mAdapter;
    private List<Equipment> mEquipments;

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
        mEquipments = new ArrayList<>();
        getEquipmentList();
    }

    /**
     * Runs in onAfter after every fetch, whether it passed or failed. It appends the "add001"
     * entry as the last page and attaches a new adapter each time, through the page's own context,
     * as a reply may come after the page has left.
     */
    private void initViewPager() {
        Equipment equipment = new Equipment();
        equipment.setDevice_name(mContext.getString(R.string.add_gateway));
        equipment.setId("add001");
        mEquipments.add(equipment);
        mAdapter = new RotateSmartMachineAdapter(mContext, mEquipments);
        mViewPager.setPageMargin(10);
        // Keeps up to three pages on each side alive, so the rotation transform has neighbours to
        // draw.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageTransformer(false, new RotateYTransformer());
    }

    private void getEquipmentList() {
        OkHttpRequest.getHostDeviceList(this, new JsonCallback<ResultList<Equipment>>() {

            @Override
            public void onBefore(BaseRequest request) {
                // Clearing before the fetch drops old devices, cached machines and the previous
                // placeholder. Without this, each refresh would add them again. The pager is told, so
                // a layout before the reply finds the count it holds.
                mEquipments.clear();
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(ResultList<Equipment> obj, Call call, Response response) {
                if (Utils.isState(obj.getResultCode())) {
                    // Unlike the gateway pager, every returned device is kept. Locally cached
                    // machines follow the server devices and are added only when the result code
                    // passes.
                    mEquipments.addAll(obj.getData());
                    List<Equipment> localMachineList = MachineCacheUtil.getAddedMachine();
                    if (localMachineList != null)
                        mEquipments.addAll(localMachineList);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Timber.d("onError: ");
            }

            @Override
            public void onAfter(ResultList<Equipment> equipmentResultList, Exception e) {
                initViewPager();
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * 接受智能设备更新事件
     * @param event 智能设备事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        // 202 and the general refresh below both repeat the full fetch and rebuild the pager.
        if (SmartEventConstants.REFRESH_HOST_DEVICE == event.action) {
            getEquipmentList();
        }
    }

    /**
     * 接受普通事件通知，刷新数据
     * @param eventData com.brirolor.global.eventbus.EventData
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventData eventData){
        if(1 == eventData.eventAction) {
            getEquipmentList();
        }
    }

}
