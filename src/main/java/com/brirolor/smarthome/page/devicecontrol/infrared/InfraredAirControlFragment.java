/*
 * Remote-control screen for an infrared air conditioner that is reached through the current
 * controlling machine. On bind, it restores the last temperature and mode from preferences keyed
 * by account and device number, then asks which keys have been learned. The query goes through the
 * local-network SDK or the server, depending on SmartHomeAreaUtil.currentNetMode. Learned keys
 * light up their buttons. Button presses turn the temperature and mode into key ids for
 * controlInfrared. Presses are refused until mLearnedKeyList is set. Leaving the view writes the
 * state back.
 */
package com.brirolor.smarthome.page.devicecontrol.infrared;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.util.SPUtils;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartKey;
import com.brirolor.smarthome.enums.InfraredKey;
import com.brirolor.smarthome.page.devicecontrol.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

public class InfraredAirControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {
    /**
     * Temperature used whenever the unit is switched on from the off (0) or unknown (-1) state.
     */
    private static final int NORMAL_TEMP = 25;
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();
    private CustomToolBar toolBal;
    private TextView tv_temperature;
    private TextView btn_temperatureAdd;
    private TextView btn_temperatureReduce;
    private TextView btn_A;
    private TextView btn_B;
    private TextView btn_cold;
    private TextView btn_hot;
    private TextView btn_windFlap;
    private TextView btn_windSpeed;

    private final int MODE_COLD = 1;
    private final int MODE_HOT = 2;
    private int currentMode = MODE_COLD;
    /**
     * Holds -1 for unknown and 0 for off; otherwise a Celsius value that the buttons keep between
     * 16 and 30.
     */
    private int currentTemperature = -1;

    /**
     * 保存当前空调状态
     */
    @Override
    public void onDestroyView() {
        // State is written each time the view is torn down, so the next opening restores the last
        // temperature and mode.
        saveStatus();
        super.onDestroyView();
    }

    public static InfraredAirControlFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        InfraredAirControlFragment fragment = new InfraredAirControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_air_control;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setSwipeBackEnable(false);
        // controlDevice must be set before initViews, which uses its name as the title, and before
        // searchData, which sends its id and type.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");

        initViews();
        initListeners();
        // Status is restored before the key query, so refreshAllKeyStatus highlights the saved
        // mode.
        getLastStatus();
        searchData();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        tv_temperature = (TextView) findView(R.id.tv_temperature);

        btn_temperatureAdd = (TextView) findView(R.id.btn_temperatureAdd);
        btn_temperatureReduce = (TextView) findView(R.id.btn_temperatureReduce);
        btn_A = (TextView) findView(R.id.btn_A);
        btn_B = (TextView) findView(R.id.btn_B);

        btn_cold = (TextView) findView(R.id.btn_cold);
        btn_hot = (TextView) findView(R.id.btn_hot);
        btn_windFlap = (TextView) findView(R.id.btn_windFlap);
        btn_windSpeed = (TextView) findView(R.id.btn_windSpeed);

        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);

        findView(R.id.imv_off).setOnClickListener(myOnclickListener);

        btn_A.setOnClickListener(myOnclickListener);
        btn_B.setOnClickListener(myOnclickListener);

        btn_cold.setOnClickListener(myOnclickListener);
        btn_hot.setOnClickListener(myOnclickListener);

        btn_windFlap.setOnClickListener(myOnclickListener);
        btn_windSpeed.setOnClickListener(myOnclickListener);

        btn_temperatureAdd.setOnClickListener(myOnclickListener);
        btn_temperatureReduce.setOnClickListener(myOnclickListener);
    }

    private void getLastStatus() {
        if (checkControllingMachine()) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            // Cold temperatures 16..30 are stored as they are, and heat temperatures are stored
            // plus 15, giving 31..45. A missing entry reads as -1.
            final int status = (int) SPUtils.get().get(getSpKey(equipment), -1);

            // Worked example: a stored 35 decodes to heat at 20℃, and a stored 25 to cold at 25℃.
            // Anything else, such as -1 or 0, is kept as the temperature and the mode stays at its
            // cold default.
            if (status > 30 && status < 46) {
                currentTemperature = status - 15;//制热模式，保存值为温度加15
                currentMode = MODE_HOT;
            } else if (status > 15 && status < 31) {
                currentTemperature = status;
                currentMode = MODE_COLD;
            } else {
                currentTemperature = status;//-1（未知）或0（表示off状态）
            }

            if (currentTemperature == -1) {
                tv_temperature.setText("未知");//打开页面，从未开关过空调
            } else if (currentTemperature == 0) {
                tv_temperature.setText("OFF");//空调已处于关闭状态
            } else {
                tv_temperature.setText(String.valueOf(currentTemperature) + "℃");
            }
        }
    }

    private void saveStatus() {
        if (checkControllingMachine()) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

            int status = currentTemperature;
            // Off (0) and unknown (-1) are stored without the heat offset, so they decode back to
            // themselves whatever the mode was.
            if (currentMode == MODE_HOT && currentTemperature > 0) status += 15;

            SPUtils.get().put(getSpKey(equipment), status);
        }
    }

    private String getSpKey(Equipment equipment) {
        // The key combines account and device number, so each account and controlling machine
        // keeps its own saved state.
        return SessionCache.get().getAccount() + "_" + equipment.getDevice_num() + "_airStatus";
    }

    private void searchData() {
        if (checkControllingMachine()) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

            // Net mode 1 queries over the local network. Otherwise the server is used, except that
            // machines MachineUtil reports as old only get a prompt to join the local network.
            if (SmartHomeAreaUtil.currentNetMode == 1) {
                searchDataByArea();
            } else {//广域网
                if (MachineUtil.isOldMachine(equipment)) {
                    showShort("请连接局域网");
                } else {
                    searchDataByWan();
                }
            }
        }
    }

    /**
     * 局域网查询已学习的按键
     */
    private void searchDataByArea() {
        LoadingUtil.showLoadingDialog(getContext(), false);

        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        AreaNetClient.searchLearnedKey(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(),
                new SearchLearnedKeyCallBack() {
                    @Override
                    public void onSuccess(List<Integer> learnedKeyList) {
                        // The callback can arrive after the page has closed, so the views are only
                        // touched while the fragment is alive.
                        if (isAlive()) {
                            mLearnedKeyList = learnedKeyList;
                            refreshAllKeyStatus();
                            LoadingUtil.stopLoadingDialog();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errMsg) {
                        if (isAlive()) searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                    }
                });
    }

    /**
     * 广域网查询已学习的按键
     */
    private void searchDataByWan() {
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext(), false)
                .url("/api/app/ctrl/GetInfAirKey")
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .param("opid", controlDevice.getId())
                .param("type", controlDevice.getType())
                .callback(new ResultListCallBack<SmartKey>(SmartKey.class) {
                    @Override
                    public void onSuccess(List<SmartKey> dataList) {
                        // When Utils.isListNotNull rejects the reply, only a message is shown;
                        // mLearnedKeyList is left as it was and the page stays open.
                        if (Utils.isListNotNull(dataList)) {
                            // Only entries marked learned contribute their key ids.
                            mLearnedKeyList = new ArrayList<>();
                            for (SmartKey smartKey : dataList) {
                                if (smartKey.isLearned()) {
                                    mLearnedKeyList.add(smartKey.getKey());
                                }
                            }
                            LogUtil.d(TAG, "searchDataByWan onSuccess: " + String.valueOf(mLearnedKeyList));

                            refreshAllKeyStatus();
                        } else {
                            showShort("获取数据失败");
                        }
                    }

                    @Override
                    public void onFail(String code, String err) {
                        searchFail(err);
                    }
                })
                .build().post();
    }

    private class KeyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A null list means the learned-key query has not finished, so no key is sent yet.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
            } else {
                int i = v.getId();
                if (i == R.id.imv_off) {
                    // Setting 0 marks the unit as off, so the next plus or minus press turns it on
                    // at 25℃, and saveStatus stores 0.
                    currentTemperature = 0;

                    tv_temperature.setText("OFF");
                    controlInfrared(InfraredKey.AIR_CLOSE.getKey());
                } else if (i == R.id.btn_A) {
                    controlInfrared(InfraredKey.AIR_A.getKey());
                } else if (i == R.id.btn_B) {
                    controlInfrared(InfraredKey.AIR_B.getKey());
                } else if (i == R.id.btn_windFlap) {
                    controlInfrared(InfraredKey.AIR_WIND_SWEPT.getKey());
                } else if (i == R.id.btn_windSpeed) {
                    controlInfrared(InfraredKey.AIR_WIND_SPEED.getKey());
                } else if (i == R.id.btn_cold) {
                    // Switching mode sends nothing; it only restyles the buttons, and the next
                    // temperature press uses the new mode's key ids.
                    currentMode = MODE_COLD;
                    refreshAllKeyStatus();
                } else if (i == R.id.btn_hot) {
                    currentMode = MODE_HOT;
                    refreshAllKeyStatus();
                } else if (i == R.id.btn_temperatureAdd) {
                    // The upper limit is 30: a press at 30 does nothing, 29 becomes 30, and off or
                    // unknown becomes 25.
                    if (currentTemperature < 30) {
                        if (currentTemperature <= 0) {
                            //当前为关闭状态，再次打开，使用默认温度
                            currentTemperature = NORMAL_TEMP;
                        } else {
                            currentTemperature += 1;//当前处于打开状态，仅打开温度加一度
                        }

                        int keyID;
                        if (currentMode == MODE_COLD) {
                            // Cold temperatures map to keyID = temperature - 14, so 16..30 gives
                            // 2..16. Heat temperatures map to temperature + 1, so 16..30 gives
                            // 17..31. For example, cold 25 sends 11 and heat 25 sends 26.
                            keyID = currentTemperature - 14;
                        } else {
                            keyID = currentTemperature + 1;
                        }
                        tv_temperature.setText(String.valueOf(currentTemperature) + "℃");

                        controlInfrared(keyID);
                    }
                } else if (i == R.id.btn_temperatureReduce) {
                    // The lower limit is 16: the press works when above 16 or when off or unknown.
                    // For example, cold 17 becomes 16 and sends key 2, while a press at 16 does
                    // nothing.
                    if (currentTemperature > 16 || currentTemperature <= 0) {
                        //温度下限为16℃
                        if (currentTemperature <= 0) {
                            currentTemperature = NORMAL_TEMP;//当前为关闭状态，再次打开，使用默认温度
                        } else {
                            currentTemperature -= 1;//当前处于打开状态，仅打开温度减一度
                        }

                        int keyID;
                        if (currentMode == MODE_COLD) {
                            keyID = currentTemperature - 14;
                        } else {
                            keyID = currentTemperature + 1;
                        }
                        tv_temperature.setText(String.valueOf(currentTemperature) + "℃");

                        controlInfrared(keyID);
                    }
                }
            }
        }
    }

    /**
     * 刷新所有默认开关组件状态（除关闭按键状态始终不变）
     */
    private void refreshAllKeyStatus() {
        // This is called from asynchronous callbacks and mode presses, so it is skipped once the
        // fragment is gone.
        if (isAlive()) {

            if (currentMode == MODE_COLD) {
                changeBtnStatus(btn_cold, true);
                changeBtnStatus(btn_hot, false);
            } else {
                changeBtnStatus(btn_cold, false);
                changeBtnStatus(btn_hot, true);
            }

            // The four optional buttons are first reset to unlearned, so a button whose key is no
            // longer in the list loses its highlight. The temperature buttons are always shown as
            // usable.
            changeBtnStatus(btn_windSpeed, false);
            changeBtnStatus(btn_windFlap, false);
            changeBtnStatus(btn_A, false);
            changeBtnStatus(btn_B, false);
            changeBtnStatus(btn_temperatureAdd, true);
            changeBtnStatus(btn_temperatureReduce, true);

            // Each learned key id that matches one of the four optional keys enables its button;
            // other ids are ignored.
            if (Utils.isListNotNull(mLearnedKeyList)) {
                for (Integer keyID : mLearnedKeyList) {
                    if (keyID == InfraredKey.AIR_A.getKey()) {
                        changeBtnStatus(btn_A, true);
                    } else if (keyID == InfraredKey.AIR_B.getKey()) {
                        changeBtnStatus(btn_B, true);
                    } else if (keyID == InfraredKey.AIR_WIND_SPEED.getKey()) {
                        changeBtnStatus(btn_windSpeed, true);
                    } else if (keyID == InfraredKey.AIR_WIND_SWEPT.getKey()) {
                        changeBtnStatus(btn_windFlap, true);
                    }
                }
            }
        }
    }

    /**
     * 改变按钮为可操作/不可操作状态，除关闭按键状态始终不变
     */
    private void changeBtnStatus(TextView tv, boolean isLearned) {
        // The highlighted style marks a button as learned or selected; the gray style marks it as
        // unavailable.
        if (isLearned) {
            tv.setTextColor(getResources().getColor(R.color.themeColor));
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
        } else {
            tv.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
        }
    }

    private void searchFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        showShort(msg);

        // A failed key query closes the page after showing the message, since the buttons cannot
        // be used without the key list.
        pop();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the toolbar's left button acts here, closing the page.
        if (i == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }
}
