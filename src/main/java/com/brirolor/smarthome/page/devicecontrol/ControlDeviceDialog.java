/*
 * Shows a list of named control options for one device and sends the chosen option's key to it
 * when an item is tapped. The options come from an IKeyAndName array; their names fill the
 * ListView, and the same position indexes back into the key list. The send uses the direct
 * AreaNetClient path when SmartHomeAreaUtil.currentNetMode is 1 and the device's control URL
 * otherwise, reading the host from ControllingMachineHolder. On success the caller's callback runs
 * and the dialog closes; on failure a toast is shown and the dialog stays open.
 */
package com.brirolor.smarthome.page.devicecontrol;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.ui.loadmoreview.bean.StringItemBean;
import com.brirolor.code.ui.loadmoreview.ui.CommonAdapter;
import com.brirolor.code.ui.loadmoreview.viewholder.SuperViewHolder;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.enums.keyandname.IKeyAndName;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Function：控制设备弹出框
 */
public class ControlDeviceDialog extends CommonDialog {

    private final ControlDevice CONTROL_DEVICE;
    private final ControlDeviceCallBack CALLBACK;
    /**
     * Fixed-size list view over the caller's array; its order defines what each list position
     * means.
     */
    private final List<IKeyAndName> KEY_AND_NAMES;

    private ListView listView;
    private CommonAdapter mAdapter;

    ControlDeviceDialog(@NonNull Context context, ControlDevice controlDevice, IKeyAndName[] keyAndNames, ControlDeviceCallBack controlDeviceCallBack) {
        super(context);
        // Tapping outside cancels the dialog without sending anything.
        setCanceledOnTouchOutside(true);
        this.CALLBACK = controlDeviceCallBack;
        this.CONTROL_DEVICE = controlDevice;
        KEY_AND_NAMES = Arrays.asList(keyAndNames);
    }

    @Override
    protected String setTitle() {
        return "请选择控制";
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_control_device;
    }

    @Override
    protected void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.lv);
        initAdapter();
    }

    private void initAdapter() {
        // Built in KEY_AND_NAMES order so a ListView position maps to the same index there.
        List<StringItemBean> list = new ArrayList<>();
        for (IKeyAndName iKeyAndName : KEY_AND_NAMES) {
            StringItemBean stringItemBean = new StringItemBean(iKeyAndName.getName());
            list.add(stringItemBean);
        }

        mAdapter = new CommonAdapter<StringItemBean>(list, false, R.layout.item_control_device) {
            @Override
            public void showView(SuperViewHolder viewHolder, StringItemBean data, int position, int itemType) {
                viewHolder
                        .setText(R.id.tv, data.getString());
            }
        };

        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initListeners(View rootView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The host is read on every tap, not captured at construction; a missing host
                // closes the dialog.
                Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
                if (equipment == null) {
                    Toast.makeText(CONTEXT, "主机信息错误，请重试", Toast.LENGTH_SHORT).show();
                    cancel();
                    return;
                }

                if (SmartHomeAreaUtil.currentNetMode == 1) {
                    controlByArea(equipment, position);
                } else {
                    controlByWan(equipment, position);
                }
            }
        });
    }

    /**
     * The device id must be numeric text, since it is parsed with Integer.parseInt before the
     * call.
     */
    private void controlByArea(Equipment equipment, int position) {
        LoadingUtil.showLoadingDialog(CONTEXT);
        AreaNetClient.controlDevice(equipment.getAreaIP(),
                equipment.getDevice_num(),
                equipment.getDevice_pwd(),
                Integer.parseInt(CONTROL_DEVICE.getId()),
                0,
                KEY_AND_NAMES.get(position).getKey(),
                new com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack() {
                    @Override
                    public void onSuccess(int i) {
                        // Loading is stopped in both outcomes; only success closes the dialog, so
                        // after a failure another option can be picked.
                        LoadingUtil.stopLoadingDialog();
                        CALLBACK.onControlSuccess();
                        cancel();
                    }

                    @Override
                    public void onFail(int errCode, String s) {
                        LoadingUtil.stopLoadingDialog();
                        // SDK error codes are turned into messages by SmartHomeAreaUtil.getErrMsg.
                        Toast.makeText(CONTEXT, SmartHomeAreaUtil.getErrMsg(errCode), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void controlByWan(Equipment equipment, int position) {
        // Without a control URL nothing can be posted, so the dialog closes and asks for a
        // refresh.
        if (TextUtils.isEmpty(CONTROL_DEVICE.getControl_url())) {
            Toast.makeText(CONTEXT, "控制失败，请刷新重试", Toast.LENGTH_SHORT).show();
            cancel();
            return;
        }

        RestClient.builder()
                .loading(getContext())
                .url(CONTROL_DEVICE.getControl_url())
                .isUsePublicParams(false)
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .param("opid", CONTROL_DEVICE.getId())
                .param("type", "" + CONTROL_DEVICE.getType())
                .param("status", "" + KEY_AND_NAMES.get(position).getKey())
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        // Unlike the direct path, no loading dialog is stopped here; the loading
                        // shown is the one requested from the builder.
                        CALLBACK.onControlSuccess();
                        cancel();
                    }

                    @Override
                    public void onFail(String code, String err) {
                        Toast.makeText(CONTEXT, err, Toast.LENGTH_SHORT).show();
                    }
                })
                .build()
                .post();
    }


    /**
     * Notified once per successful send, just before the dialog cancels itself.
     */
    public interface ControlDeviceCallBack {
        void onControlSuccess();
    }
}
