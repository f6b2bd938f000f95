/*
 * Shows an infrared TV remote screen for one ControlDevice taken from the fragment arguments,
 * marks which remote keys have been learned, and sends key presses on as infrared commands.
 * onBindView reads the device, finds the views and wires the click listeners, then queries the
 * learned keys. That query goes over the local network through AreaNetClient or over the internet
 * through a REST post, depending on SmartHomeAreaUtil.currentNetMode and on the controlling
 * machine. Both paths fill the inherited mLearnedKeyList and call refreshAllKeyStatus, which
 * restyles the nineteen text buttons. Key clicks are refused while mLearnedKeyList is null; after
 * that each view id is mapped to an InfraredKey code and passed to controlInfrared.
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

/**
 * The fragment itself listens only for the toolbar's left button, which closes the page; every
 * remote key view is served by the separate KeyOnclickListener instead.
 */
public class InfraredTvControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {

    /**
     * These nineteen text buttons are the views whose look shows learned status; power, mute, OK
     * and the four direction views are not held here, so they are never restyled.
     */
    private TextView btn_A, btn_B, btn_C, btn_D, btn_chReduce, btn_chAdd, btn_volAdd, btn_volReduce, btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7, btn_8, btn_9, btn_0, btn_back;

    /**
     * Assigned in initViews; setToolBar returns its inner Toolbar, so it is null until onBindView
     * has run.
     */
    private CustomToolBar toolBal;
    /**
     * One listener instance is shared by every key view and tells them apart by view id.
     */
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();

    /**
     * The device is stored under "remote", the same key onBindView reads back, so the fragment has
     * to be created through this method for the bind to find its device.
     */
    public static InfraredTvControlFragment newInstance(ControlDevice remote) {
        Bundle args = new Bundle();
        args.putSerializable("remote", remote);
        InfraredTvControlFragment infraredTvControlFragment = new InfraredTvControlFragment();
        infraredTvControlFragment.setArguments(args);
        return infraredTvControlFragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_tv;
    }

    /**
     * The order matters: controlDevice must be read before initViews, which sets the title from
     * its name. Listeners are wired before searchData, so a tap during the query reaches the
     * null-list guard in KeyOnclickListener.
     */
    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setSwipeBackEnable(false); // 禁用掉滑动退出功能
        controlDevice = (ControlDevice) getArguments().getSerializable("remote");
        initViews();
        initListeners();
        searchData();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        // The right button and title icon are hidden, leaving only the left button, which closes
        // the page, and the title.
        toolBal.getRightBtn().setVisibility(View.GONE);
        toolBal.getTitleIcon().setVisibility(View.GONE);

        btn_A = (TextView) findView(R.id.btn_A);
        btn_B = (TextView) findView(R.id.btn_B);
        btn_C = (TextView) findView(R.id.btn_C);
        btn_D = (TextView) findView(R.id.btn_D);
        btn_chReduce = (TextView) findView(R.id.btn_chReduce);
        btn_chAdd = (TextView) findView(R.id.btn_chAdd);
        btn_volAdd = (TextView) findView(R.id.btn_volAdd);
        btn_volReduce = (TextView) findView(R.id.btn_volReduce);
        btn_1 = (TextView) findView(R.id.btn_1);
        btn_2 = (TextView) findView(R.id.btn_2);
        btn_3 = (TextView) findView(R.id.btn_3);
        btn_4 = (TextView) findView(R.id.btn_4);
        btn_5 = (TextView) findView(R.id.btn_5);
        btn_6 = (TextView) findView(R.id.btn_6);
        btn_7 = (TextView) findView(R.id.btn_7);
        btn_8 = (TextView) findView(R.id.btn_8);
        btn_9 = (TextView) findView(R.id.btn_9);
        btn_0 = (TextView) findView(R.id.btn_0);
        btn_back = (TextView) findView(R.id.btn_backkey);

        // Uses controlDevice, so onBindView must have read the arguments before this runs.
        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        // The left button goes to this fragment's own onClick, which pops the page, while the key
        // views below share myOnclickListener.
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.imv_off).setOnClickListener(myOnclickListener);
        findView(R.id.imv_mute).setOnClickListener(myOnclickListener);
        findView(R.id.imv_ok).setOnClickListener(myOnclickListener);
        findView(R.id.vg_up).setOnClickListener(myOnclickListener);
        findView(R.id.vg_down).setOnClickListener(myOnclickListener);
        findView(R.id.vg_left).setOnClickListener(myOnclickListener);
        findView(R.id.vg_right).setOnClickListener(myOnclickListener);

        btn_A.setOnClickListener(myOnclickListener);
        btn_B.setOnClickListener(myOnclickListener);
        btn_C.setOnClickListener(myOnclickListener);
        btn_D.setOnClickListener(myOnclickListener);
        btn_chReduce.setOnClickListener(myOnclickListener);
        btn_chAdd.setOnClickListener(myOnclickListener);
        btn_volAdd.setOnClickListener(myOnclickListener);
        btn_volReduce.setOnClickListener(myOnclickListener);
        btn_1.setOnClickListener(myOnclickListener);
        btn_2.setOnClickListener(myOnclickListener);
        btn_3.setOnClickListener(myOnclickListener);
        btn_4.setOnClickListener(myOnclickListener);
        btn_5.setOnClickListener(myOnclickListener);
        btn_6.setOnClickListener(myOnclickListener);
        btn_7.setOnClickListener(myOnclickListener);
        btn_8.setOnClickListener(myOnclickListener);
        btn_9.setOnClickListener(myOnclickListener);
        btn_0.setOnClickListener(myOnclickListener);
        btn_back.setOnClickListener(myOnclickListener);
    }

    /**
     * If checkControllingMachine fails, no query starts and mLearnedKeyList stays null, so every
     * key press keeps showing the wait message.
     */
    private void searchData() {
        if (!checkControllingMachine()) return;
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // 1: 局域网模式
        if (SmartHomeAreaUtil.currentNetMode == 1) {
            searchDataByArea();
        } else {
            // Outside local-network mode an old machine gets only a prompt to join the local
            // network and no query, so its keys stay locked the same way.
            if (MachineUtil.isOldMachine(equipment)) {
                showShort("请连接局域网");
            } else {
                searchDataByWan();
            }
        }
    }

    // 查询遥控按键学习状态，局域网模式
    private void searchDataByArea() {
        // The dialog is not cancelable; it is closed in onSuccess, or by searchFail when the query
        // fails.
        LoadingUtil.showLoadingDialog(this.getContext(), false);
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        AreaNetClient.searchLearnedKey(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(List<Integer> learnedKeyList) {
                // The callback can arrive after the page has gone; the isAlive check makes it
                // touch nothing then, including the dialog.
                if (isAlive()) {
                    // The SDK list is stored as it is; once it is non-null, even an empty list,
                    // key presses are no longer refused.
                    mLearnedKeyList = learnedKeyList;
                    refreshAllKeyStatus();
                    LoadingUtil.stopLoadingDialog();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (isAlive()) {
                    // The numeric SDK error is turned into a message by
                    // SmartHomeAreaUtil.getErrMsg; searchFail then closes the dialog and leaves
                    // the page.
                    searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                }
            }
        });
    }

    // 查询遥控按键学习状态，公网模式
    private void searchDataByWan() {
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // exitPageAutoCancel(this) ties the request to this page, and the builder's loading option
        // handles the dialog for this path. The request names the account, the controlling
        // machine's device number, and the remote's id and type.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext(), false)
                .url("/api/app/ctrl/GetInfTvKeys")
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .param("opid", controlDevice.getId())
                .param("type", controlDevice.getType())
                .callback(new ResultListCallBack<SmartKey>(SmartKey.class) {
                    @Override
                    public void onSuccess(List<SmartKey> dataList) {
                        // A null or empty result only shows a message. mLearnedKeyList stays null,
                        // so the page stays open with every key refusing to send.
                        if (Utils.isListNotNull(dataList)) {
                            mLearnedKeyList = new ArrayList<>();
                            for (SmartKey smartKey : dataList) {
                                if (smartKey.isLearned()) { // 判断是否被学习
                                    // Each learned entry's key string is parsed with
                                    // Integer.valueOf, which throws NumberFormatException on
                                    // non-numeric text. For example, entries ("5", learned) and
                                    // ("7", not learned) leave the list as [5].
                                    mLearnedKeyList.add(Integer.valueOf(smartKey.getKey()));
                                }
                            }
                            LogUtil.d(InfraredTvControlFragment.this.TAG, "searchDataByWan onSuccess: " + mLearnedKeyList);
                            refreshAllKeyStatus();
                        } else {
                            showShort("获取数据失败");
                        }
                    }

                    @Override
                    public void onFail(String code, String err) {
                        // The server's error text is shown, then the page is closed through
                        // searchFail.
                        searchFail(err);
                    }
                }).build().post();
    }

    // 刷新所有按键状态
    private void refreshAllKeyStatus() {
        // Every button is first reset to unlearned, so a refresh never keeps the highlight of a
        // key that is missing from the new list; the loop below then marks only the keys found.
        changeBtnStatus(btn_chAdd, false);
        changeBtnStatus(btn_chReduce, false);
        changeBtnStatus(btn_volAdd, false);
        changeBtnStatus(btn_volReduce, false);
        changeBtnStatus(btn_1, false);
        changeBtnStatus(btn_2, false);
        changeBtnStatus(btn_3, false);
        changeBtnStatus(btn_4, false);
        changeBtnStatus(btn_5, false);
        changeBtnStatus(btn_6, false);
        changeBtnStatus(btn_7, false);
        changeBtnStatus(btn_8, false);
        changeBtnStatus(btn_9, false);
        changeBtnStatus(btn_0, false);
        changeBtnStatus(btn_back, false);
        changeBtnStatus(btn_A, false);
        changeBtnStatus(btn_B, false);
        changeBtnStatus(btn_C, false);
        changeBtnStatus(btn_D, false);

        // Each id is matched against the nineteen styled keys. Ids with no styled button here,
        // such as power, mute or directions, fall through unmatched. A repeated id just applies
        // the same style again.
        if (Utils.isListNotNull(mLearnedKeyList)) {
            for (Integer keyID : mLearnedKeyList) {
                if (keyID == InfraredKey.TV_CH_ADD.getKey()) {
                    changeBtnStatus(btn_chAdd, true);
                } else if (keyID == InfraredKey.TV_CH_SUBTRACT.getKey()) {
                    changeBtnStatus(btn_chReduce, true);
                } else if (keyID == InfraredKey.TV_VOL_ADD.getKey()) {
                    changeBtnStatus(btn_volAdd, true);
                } else if (keyID == InfraredKey.TV_VOL_SUBTRACT.getKey()) {
                    changeBtnStatus(btn_volReduce, true);
                } else if (keyID == InfraredKey.TV_1.getKey()) {
                    changeBtnStatus(btn_1, true);
                } else if (keyID == InfraredKey.TV_2.getKey()) {
                    changeBtnStatus(btn_2, true);
                } else if (keyID == InfraredKey.TV_3.getKey()) {
                    changeBtnStatus(btn_3, true);
                } else if (keyID == InfraredKey.TV_4.getKey()) {
                    changeBtnStatus(btn_4, true);
                } else if (keyID == InfraredKey.TV_5.getKey()) {
                    changeBtnStatus(btn_5, true);
                } else if (keyID == InfraredKey.TV_6.getKey()) {
                    changeBtnStatus(btn_6, true);
                } else if (keyID == InfraredKey.TV_7.getKey()) {
                    changeBtnStatus(btn_7, true);
                } else if (keyID == InfraredKey.TV_8.getKey()) {
                    changeBtnStatus(btn_8, true);
                } else if (keyID == InfraredKey.TV_9.getKey()) {
                    changeBtnStatus(btn_9, true);
                } else if (keyID == InfraredKey.TV_0.getKey()) {
                    changeBtnStatus(btn_0, true);
                } else if (keyID == InfraredKey.TV_BACK.getKey()) {
                    changeBtnStatus(btn_back, true);
                } else if (keyID == InfraredKey.TV_A.getKey()) {
                    changeBtnStatus(btn_A, true);
                } else if (keyID == InfraredKey.TV_B.getKey()) {
                    changeBtnStatus(btn_B, true);
                } else if (keyID == InfraredKey.TV_C.getKey()) {
                    changeBtnStatus(btn_C, true);
                } else if (keyID == InfraredKey.TV_D.getKey()) {
                    changeBtnStatus(btn_D, true);
                }
            }
        }
    }

    // 改变某个按钮的状态
    private void changeBtnStatus(TextView tv, boolean isLearned) {
        // Learned keys take the theme text color and unlearned keys the gray one. The channel and
        // volume buttons use circle outlines and all others use rounded rectangles, so a new
        // button needs a place in both branches.
        if (isLearned) {  // 已学习
            tv.setTextColor(getResources().getColor(R.color.themeColor));
            // The shape is chosen by identity against the fields, so only these field views get
            // the circle outline.
            if (tv == btn_chReduce
                    || tv == btn_chAdd
                    || tv == btn_volAdd
                    || tv == btn_volReduce) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            } else {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            }
        } else { // 未学习
            tv.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            if (tv == btn_chReduce
                    || tv == btn_chAdd
                    || tv == btn_volAdd
                    || tv == btn_volReduce) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            } else {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }
    }

    /**
     * Any failed learned-key query ends the screen: the dialog is stopped, the message is shown,
     * and the fragment pops.
     */
    private void searchFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        showShort(msg);
        pop();
    }

    @Override
    public void onClick(View v) {
        // Compares ids rather than view objects; the left button is the only view that registers
        // this fragment as its listener.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    /**
     * Maps every remote key view, styled or not, to its InfraredKey code and hands it to the
     * inherited controlInfrared.
     */
    private class KeyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Null means the learned-key query has not yet filled the list, or never did after a
            // missing machine or an empty web result. This listener does not itself check whether
            // the pressed key is in the list.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
            } else {
                int clickedId = v.getId();

                // Power, mute, OK and the four directions are mapped here too, although
                // refreshAllKeyStatus never restyles them. An id that matches no branch sends
                // nothing.
                if (clickedId == R.id.imv_off) {
                    controlInfrared(InfraredKey.TV_ON_OFF.getKey());
                } else if (clickedId == R.id.imv_mute) {
                    controlInfrared(InfraredKey.TV_MUTE.getKey());
                } else if (clickedId == R.id.imv_ok) {
                    controlInfrared(InfraredKey.TV_CONFIRM.getKey());
                } else if (clickedId == R.id.vg_up) {
                    controlInfrared(InfraredKey.TV_UP.getKey());
                } else if (clickedId == R.id.vg_down) {
                    controlInfrared(InfraredKey.TV_DOWM.getKey());
                } else if (clickedId == R.id.vg_left) {
                    controlInfrared(InfraredKey.TV_LEFT.getKey());
                } else if (clickedId == R.id.vg_right) {
                    controlInfrared(InfraredKey.TV_RIGHT.getKey());
                } else if (clickedId == R.id.btn_chReduce) {
                    controlInfrared(InfraredKey.TV_CH_SUBTRACT.getKey());
                } else if (clickedId == R.id.btn_chAdd) {
                    controlInfrared(InfraredKey.TV_CH_ADD.getKey());
                } else if (clickedId == R.id.btn_volAdd) {
                    controlInfrared(InfraredKey.TV_VOL_ADD.getKey());
                } else if (clickedId == R.id.btn_volReduce) {
                    controlInfrared(InfraredKey.TV_VOL_SUBTRACT.getKey());
                } else if (clickedId == R.id.btn_1) {
                    controlInfrared(InfraredKey.TV_1.getKey());
                } else if (clickedId == R.id.btn_2) {
                    controlInfrared(InfraredKey.TV_2.getKey());
                } else if (clickedId == R.id.btn_3) {
                    controlInfrared(InfraredKey.TV_3.getKey());
                } else if (clickedId == R.id.btn_4) {
                    controlInfrared(InfraredKey.TV_4.getKey());
                } else if (clickedId == R.id.btn_5) {
                    controlInfrared(InfraredKey.TV_5.getKey());
                } else if (clickedId == R.id.btn_6) {
                    controlInfrared(InfraredKey.TV_6.getKey());
                } else if (clickedId == R.id.btn_7) {
                    controlInfrared(InfraredKey.TV_7.getKey());
                } else if (clickedId == R.id.btn_8) {
                    controlInfrared(InfraredKey.TV_8.getKey());
                } else if (clickedId == R.id.btn_9) {
                    controlInfrared(InfraredKey.TV_9.getKey());
                } else if (clickedId == R.id.btn_0) {
                    controlInfrared(InfraredKey.TV_0.getKey());
                } else if (clickedId == R.id.btn_backkey) {
                    controlInfrared(InfraredKey.TV_BACK.getKey());
                } else if (clickedId == R.id.btn_A) {
                    controlInfrared(InfraredKey.TV_A.getKey());
                } else if (clickedId == R.id.btn_B) {
                    controlInfrared(InfraredKey.TV_B.getKey());
                } else if (clickedId == R.id.btn_C) {
                    controlInfrared(InfraredKey.TV_C.getKey());
                } else if (clickedId == R.id.btn_D) {
                    controlInfrared(InfraredKey.TV_D.getKey());
                }
            }
        }
    }
}
